/*
 * Encrypts and decrypts whole image files with DES in CBC mode with PKCS7 padding. The key and IV
 * are rebuilt in every method: the key string is hashed with SHA-1, bytes 0–7 become the DES key
 * and bytes 8–15 the IV. An encrypted file is a fixed header's UTF-16LE bytes followed by the
 * ciphertext, and each decrypt method strips that header before decrypting. toByteArray and
 * toLocalFile do the file reading and writing. All methods are static and keep no state between
 * calls.
 */
package com.demo.colorpaint;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EncryptoDigitalImage {
    //加密密钥
    private static final String cryptoKey = "";

    /**
     * 将原始图片文件加密为DES图片文件,存到新的图片文件中
     *
     * @param originPicPath 原始图片路径
     * @param targetPicPath 加密后图片路径
     */
    public static void encryptoImage(String originPicPath, String targetPicPath) throws Exception {
        //真实的 bytes
        byte[] realbuffer = toByteArray(originPicPath);

        // 使用cryptoKey作为密钥
        byte[] keyBytes = cryptoKey.getBytes("UTF-16LE");
        // 生成hash
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // SHA-1 always gives 20 bytes, so the 8-byte key copy here and the IV copy from offset 8
        // stay in bounds. Both values depend only on the key string.
        digest.update(keyBytes);
        keyBytes = digest.digest();
        // 取hash的前8字节作为DES密钥
        int keySize = 8;
        byte[] rawKey = new byte[keySize];
        System.arraycopy(keyBytes, 0, rawKey, 0, keySize);

        // DESKeySpec needs at least 8 bytes, and rawKey holds exactly 8.
        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        byte[] counter = new byte[8];

        // Registers BouncyCastle when this provider lookup returns null, so that
        // Cipher.getInstance can resolve the PKCS7Padding transformation below.
        // Security.addProvider leaves the list unchanged if a provider of that name is already
        // installed.
        if (Security.getProvider("") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // DES，CBC模式，PKCS7填充
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
        // 初始化向量：取hash的第8到15字节
        System.arraycopy(keyBytes, 8, counter, 0, 8);
        // The IV is not written into the output; decryption recomputes it the same way. Changing
        // this derivation, or the key derivation, makes previously encrypted files undecryptable.
        IvParameterSpec iv = new IvParameterSpec(counter);
        // 开始加密
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        // The whole file is encrypted in memory in one call. PKCS7 always adds 1 to 8 bytes to
        // reach a multiple of 8: a 1000-byte image, already a multiple of 8, gains a full 8-byte
        // block and becomes 1008 bytes.
        realbuffer = cipher.doFinal(realbuffer);
        // 在密文前加上文件头
        byte[] isoFile = "".getBytes("UTF-16LE");
        // For a header of h bytes and 1008 ciphertext bytes the file is h + 1008 bytes. The
        // decrypt methods skip exactly h bytes, so the header must stay identical on both sides.
        byte[] outBuffer = new byte[realbuffer.length + isoFile.length];
        System.arraycopy(isoFile, 0, outBuffer, 0, isoFile.length);
        System.arraycopy(realbuffer, 0, outBuffer, isoFile.length, realbuffer.length);
        realbuffer = outBuffer;
        //转文件
        toLocalFile(realbuffer, targetPicPath);
    }

    /**
     * 解密一个des图片文件,解密为原始图片
     *
     * @param desPicPath 加密过的图片
     * @param picPath    解密后的图片
     */
    public static void decryptoImage(String desPicPath, String picPath) throws Exception {
        // If the file is shorter than the header, the array size below is negative and
        // NegativeArraySizeException is thrown.
        byte[] buffer = toByteArray(desPicPath);
        // 定义第一段字节数组
        byte[] isoFileArr = "".getBytes("UTF-16LE");
        // 定义第二段字节数组
        byte[] bufArr = new byte[buffer.length - isoFileArr.length];
        // 将buffer的内容复制到第二段字节数组中
        System.arraycopy(buffer, isoFileArr.length, bufArr, 0, bufArr.length);

        // 定义密钥
        byte[] keyBytes = cryptoKey.getBytes("UTF-16LE");
        // 生成hash
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // Must match the derivation in encryptoImage byte for byte, or decryption gets a different
        // key and IV.
        digest.update(keyBytes);
        keyBytes = digest.digest();
        // 取hash的前8字节作为DES密钥
        int keySize = 8;
        byte[] rawKey = new byte[keySize];
        System.arraycopy(keyBytes, 0, rawKey, 0, keySize);

        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        byte[] counter = new byte[8];

        if (Security.getProvider("") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // DES，CBC模式，PKCS7填充
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
        // 初始化向量：取hash的第8到15字节
        System.arraycopy(keyBytes, 8, counter, 0, 8);
        IvParameterSpec iv = new IvParameterSpec(counter);

        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        // Throws IllegalBlockSizeException if the stripped data is not a multiple of 8 bytes. A
        // wrong key or altered data usually surfaces as BadPaddingException.
        byte[] decryptor = cipher.doFinal(bufArr);

        // 要將byte[] 放進 FileOutputStream()
        toLocalFile(decryptor, picPath);
    }

    /**
     * 文件夹创建
     */
    public static boolean createDir(String destDirName) {
        File dir = new File(destDirName);
        // Returns false for any existing path, whether it is a directory or a file.
        if (dir.exists()) {
            System.out.println("" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        // dir was built before this step, so the added separator only changes the printed
        // messages.
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        // mkdirs also creates missing parent directories and returns false if any of them cannot
        // be created.
        if (dir.mkdirs()) {
            System.out.println("" + destDirName + "");
            return true;
        } else {
            System.out.println("" + destDirName + "");
            return false;
        }
    }

    /**
     * 读取文件内容为字节数组
     */
    public static byte[] toByteArray(String source) throws IOException {
        File sourceFile = new File(source);
        if (!sourceFile.exists()) throw new FileNotFoundException(source);
        // Presizes the buffer to the file length so that most reads avoid regrowing it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream((int) sourceFile.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(sourceFile));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of file; an empty
            // file yields an empty array.
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                baos.write(buffer, 0, len);
            }
            // The finally block still runs after this return, closing the stream before the caller
            // gets the bytes.
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // Read errors are printed and rethrown, while errors on close are only printed.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            baos.close();
        }
    }

    /**
     * 将字节数组写入resLinkPath的文件路径
     *
     * @param srcBuf      要写入的字节
     * @param resLinkPath 目标文件路径
     * @throws IOException
     */
    public static void toLocalFile(byte[] srcBuf, String resLinkPath) throws IOException {
        //如果文件夹不存在，那么创建文件夹
        File output = new File(resLinkPath);

        // Requires resLinkPath to name a parent directory; a bare file name makes getParentFile
        // return null.
        if (!output.getParentFile().exists()) {
            output.getParentFile().mkdirs();
        }

        FileOutputStream outputStream = null;
        try {
            // Opening a FileOutputStream truncates any existing file at this path.
            outputStream = new FileOutputStream(output);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        try {
            outputStream.write(srcBuf);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {

            if (outputStream != null) {
                outputStream.close();
            }

        }
    }

    /**
     * Same steps as decryptoImage, except the encrypted bytes, header included, come from the
     * caller instead of a file.
     */
    public static void decrypBytestoImage(byte[] bufArr, String savedImagePath) throws Exception {
        byte[] isoFileArr = "".getBytes("UTF-16LE");
        // 定义第二段字节数组
        byte[] bufArrED = new byte[bufArr.length - isoFileArr.length];
        // 将buffer的内容复制到第二段字节数组中
        System.arraycopy(bufArr, isoFileArr.length, bufArrED, 0, bufArrED.length);
        // 定义密钥
        byte[] keyBytes = cryptoKey.getBytes("UTF-16LE");
        // 生成hash
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(keyBytes);
        keyBytes = digest.digest();
        // 取hash的前8字节作为DES密钥
        int keySize = 8;
        byte[] rawKey = new byte[keySize];
        System.arraycopy(keyBytes, 0, rawKey, 0, keySize);

        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        byte[] counter = new byte[8];

        if (Security.getProvider("") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
        // 初始化向量：取hash的第8到15字节
        System.arraycopy(keyBytes, 8, counter, 0, 8);
        IvParameterSpec iv = new IvParameterSpec(counter);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decryptor = cipher.doFinal(bufArrED);

        // 要將byte[] 放進 FileOutputStream()
        toLocalFile(decryptor, savedImagePath);
    }

    /**
     * Same decryption as decrypBytestoImage, but the plaintext is returned instead of being
     * written to disk.
     */
    public static byte[] decrypBytestoBytes(byte[] bufArr) throws Exception {

        byte[] isoFileArr = "".getBytes("UTF-16LE");
        // 定义第二段字节数组
        byte[] bufArrED = new byte[bufArr.length - isoFileArr.length];
        // 将buffer的内容复制到第二段字节数组中
        System.arraycopy(bufArr, isoFileArr.length, bufArrED, 0, bufArrED.length);
        // 定义密钥
        byte[] keyBytes = cryptoKey.getBytes("UTF-16LE");
        // 生成hash
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(keyBytes);
        keyBytes = digest.digest();
        // 取hash的前8字节作为DES密钥
        int keySize = 8;
        byte[] rawKey = new byte[keySize];
        System.arraycopy(keyBytes, 0, rawKey, 0, keySize);

        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        byte[] counter = new byte[8];

        if (Security.getProvider("") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // DES，CBC模式，PKCS7填充
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
        // 初始化向量：取hash的第8到15字节
        System.arraycopy(keyBytes, 8, counter, 0, 8);
        IvParameterSpec iv = new IvParameterSpec(counter);
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decryptor = cipher.doFinal(bufArrED);

        return decryptor;
    }

    /**
     * Takes the encrypted bytes with their header and returns the decrypted image bytes, using the
     * same key, IV and header length as the other methods.
     */
    public static byte[] decryptoImageBytes(byte[] buffer) throws Exception {
        byte[] isoFileArr = "".getBytes("UTF-16LE");
        // 定义第二段字节数组
        byte[] bufArr = new byte[buffer.length - isoFileArr.length];
        // 将buffer的内容复制到第二段字节数组中
        System.arraycopy(buffer, isoFileArr.length, bufArr, 0, bufArr.length);

        // 定义密钥
        byte[] keyBytes = cryptoKey.getBytes("UTF-16LE");
        // 生成hash
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(keyBytes);
        keyBytes = digest.digest();
        // 取hash的前8字节作为DES密钥
        int keySize = 8;
        byte[] rawKey = new byte[keySize];
        System.arraycopy(keyBytes, 0, rawKey, 0, keySize);

        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        byte[] counter = new byte[8];

        if (Security.getProvider("") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        // DES，CBC模式，PKCS7填充
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
        // 初始化向量：取hash的第8到15字节
        System.arraycopy(keyBytes, 8, counter, 0, 8);
        IvParameterSpec iv = new IvParameterSpec(counter);

        cipher.init(Cipher.DECRYPT_MODE, key, iv);

        byte[] decryptor = cipher.doFinal(bufArr);

        return decryptor;
    }

}
