/*
 * Plain holder pairing a path and a name with a list of Android Color objects.
 */
package com.demo.colorpaint.bean;

import android.graphics.Color;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable {
    public String path;
    public String name;

    public List<Color> colors;
}
