/*
 * Tests the home feed, the category pages and the request layer against the ContentServer that
 * AppTestBase starts. The home RecyclerView binds its rows as background requests finish, so the
 * helpers row and inner wait on waitFor until a holder or nested list exists; OpenPictureTest
 * reuses both. Failure paths point the http.proxyPort system property at a port where nothing
 * listens, then call server.useAsProxy() before later requests. loadMore triggers the refresh
 * layout's load-more and polls activity.page until it moves.
 */
package com.demo.colorpaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.colorpaint.bean.Classify;
import com.demo.colorpaint.bean.ClassifyDetails;
import com.demo.colorpaint.bean.HomeInfo;
import com.demo.colorpaint.bean.ImageBean;
import com.demo.colorpaint.view.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContentTest extends AppTestBase {

    /**
     * RecyclerView only creates holders for positions near the viewport, so the row is scrolled
     * into view first. findViewHolderForAdapterPosition returns null until that position is laid
     * out, so the wait idles the main looper until a holder appears, and the second lookup returns
     * it.
     */
    static RecyclerView.ViewHolder row(TabActivity activity, int position) {
        RecyclerView home = activity.findViewById(R.id.homeRecyclerView);
        home.scrollToPosition(position);
        waitFor(() -> home.findViewHolderForAdapterPosition(position) != null);
        return home.findViewHolderForAdapterPosition(position);
    }

    /**
     * A nested list fills only after its own data is bound, so this waits for at least one
     * attached child; callers then read getChildAt or the adapter count. If no child ever appears,
     * waitFor fails after its thousand rounds.
     */
    static RecyclerView inner(RecyclerView.ViewHolder holder, int id) {
        RecyclerView recyclerView = holder.itemView.findViewById(id);
        waitFor(() -> recyclerView.getChildCount() > 0);
        return recyclerView;
    }

    @Test
    public void homeTabShowsBannersCategoriesAndRows() {
        TabActivity activity = launchHome();
        RecyclerView home = activity.findViewById(R.id.homeRecyclerView);
        assertEquals(5, home.getAdapter().getItemCount()); // banner, categories, latest, two chosen categories

        // The cast is unchecked, so a different view type at position 0 fails with a
        // ClassCastException rather than an assertion message.
        HomeRecyclerAdapter.BannerViewHolder banner = (HomeRecyclerAdapter.BannerViewHolder) row(activity, 0);
        assertEquals(2, banner.bannerBeans.size());
        assertEquals("category", banner.bannerBeans.get(0).type);

        // Position 1 is the category strip. Its first label is the same name that
        // categoryPageLoadsPageByPageUntilAnEmptyPage pairs with cid "life".
        RecyclerView categories = inner(row(activity, 1), R.id.a_c_recyclerView);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("生活", ((TextView) categories.getChildAt(0).findViewById(R.id.ccv_textView)).getText().toString());

        // Position 2 is the latest row. Its title is the string that emptyCidShowsLatestPictures
        // puts on a ClassifyDetails without a cid.
        RecyclerView.ViewHolder latest = row(activity, 2);
        assertEquals("最近更新", ((HomeRecyclerAdapter.ClassDetailViewHolder) latest).activityMoreView.titleTextView.getText().toString());
        assertEquals(4, inner(latest, R.id.a_c_d_recyclerView).getAdapter().getItemCount());

        // Position 4 is the second chosen category, and position 3 is the first. Each row's nested
        // adapter holds that category's pictures: two here and four in the latest row.
        HomeRecyclerAdapter.ClassDetailViewHolder animal = (HomeRecyclerAdapter.ClassDetailViewHolder) row(activity, 4);
        assertEquals("动物", animal.activityMoreView.titleTextView.getText().toString());
        assertEquals(2, inner(animal, R.id.a_c_d_recyclerView).getAdapter().getItemCount());

        // Showing a picture in a row writes nothing into its thumbnail folder.
        for (RecyclerView.ViewHolder row : new RecyclerView.ViewHolder[]{latest, animal}) {
            // Every picture bound into the two rows is checked. createDir gives its thumbnail
            // folder, and an empty listing means that only displaying a picture saves no frames.
            for (ImageBean shown : ((ClassDetailRecyclerAdapter) inner(row, R.id.a_c_d_recyclerView).getAdapter()).imageBeans) {
                assertEquals(0, new File(FileManager.createDir("thumbPictures" + shown.imgId)).list().length);
            }
        }
    }

    @Test
    public void bannerCategoryAndMoreRoutes() {
        TabActivity activity = launchHome();
        HomeRecyclerAdapter.BannerViewHolder banner = (HomeRecyclerAdapter.BannerViewHolder) row(activity, 0);
        // ViewPager2 keeps its pages in an internal RecyclerView, which is child 0. The test
        // reaches the banner pages through it and waits until one is attached before clicking.
        RecyclerView pages = (RecyclerView) banner.banner.getViewPager2().getChildAt(0);
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started by the click just before it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassImageBeansActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("animal", ((Classify) intent.getSerializableExtra("classify")).cid);

        RecyclerView.ViewHolder strip = row(activity, 1);
        // Child 1 of the category strip routes to the same "animal" cid as the first banner, while
        // child 0 showed the life label.
        inner(strip, R.id.a_c_recyclerView).getChildAt(1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassImageBeansActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("animal", ((Classify) intent.getSerializableExtra("classify")).cid);

        ((HomeRecyclerAdapter.ClassDetailViewHolder) row(activity, 3)).activityMoreView.moreButton.performClick();
        // The more button of row 3 passes a ClassifyDetails under "classifyDetails" instead of a
        // Classify, and its cid "life" marks the first chosen category.
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("life", ((ClassifyDetails) intent.getSerializableExtra("classifyDetails")).cid);

        ((HomeRecyclerAdapter.ClassViewHolder) row(activity, 1)).activityMoreView.moreButton.performClick();
        // The strip's more button opens ClassActivity. The intent is then used to build that
        // activity so its own list can be tapped.
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassActivity.class.getName(), intent.getComponent().getClassName());

        ClassActivity all = Robolectric.buildActivity(ClassActivity.class, intent).setup().get();
        RecyclerView list = all.findViewById(R.id.class_recyclerView);
        // The full category list waits for exactly three entries, the count the home strip also
        // shows, and the third routes to "building".
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        intent = shadowOf(all).getNextStartedActivity();
        assertEquals(ClassImageBeansActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("building", ((Classify) intent.getSerializableExtra("classify")).cid);

        ((NavigationView) all.findViewById(R.id.class_navigation)).leftImageView.performClick();
        // The navigation's left image finishes the activity.
        assertTrue(all.isFinishing());
    }

    /**
     * Records the page, triggers load-more, then advances the main looper in 50 ms steps with a
     * short real sleep each round, so network threads can deliver. It stops when page changes or
     * after 500 rounds. The final two-second idle runs posts delayed after the load, so the
     * caller's next step does not overlap the previous load-more.
     */
    static void loadMore(ClassImageBeansActivity activity) {
        int page = activity.page;
        activity.refreshLayout.autoLoadMore();
        for (int i = 0; i < 500 && activity.page == page; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settleBriefly();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Binding port 0 lets the system pick a free port. Try-with-resources closes the socket before
     * returning, so nothing listens there, and a request sent through a proxy on that port cannot
     * connect.
     */
    static int closedPort() throws java.io.IOException {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            return closed.getLocalPort();
        }
    }

    /**
     * A 5 ms real sleep between looper idles gives background request threads time to run. An
     * interrupt becomes a test failure.
     */
    static void settleBriefly() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoryPageLoadsPageByPageUntilAnEmptyPage() throws Exception {
        Classify life = new Classify();
        life.cid = "life";
        life.name = "生活";
        ClassImageBeansActivity activity = Robolectric.buildActivity(ClassImageBeansActivity.class,
                new Intent(app(), ClassImageBeansActivity.class).putExtra("classify", life)).setup().get();
        // Once the first page has loaded, page reads 2, the next page to fetch, and four pictures
        // are held. Trace of the rest: a failed request leaves page 2; a retry loads page 2, so
        // page is 3 with five pictures; the next page is empty, so page is 4 with still five
        // pictures.
        waitFor(() -> activity.page == 2);
        assertEquals(4, activity.mImageBeans.size());
        assertEquals("生活", ((NavigationView) activity.findViewById(R.id.imagebeans_navigtaion)).titleTextView.getText().toString());

        // A failed page request ends that load-more, and the next one fetches the page.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // The proxy now points at the closed port, so this load-more fails. Page must stay 2,
        // which shows that a failure does not advance the page counter.
        activity.refreshLayout.autoLoadMore();
        settle();
        // Runs posts delayed up to two seconds so the failed load-more is fully ended before the
        // retry starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, activity.page);
        // Points the proxy back at the server, so the retry that follows fetches page 2 for real.
        server.useAsProxy();
        loadMore(activity);
        assertEquals(3, activity.page);
        assertEquals(5, activity.mImageBeans.size());
        loadMore(activity);
        assertEquals(4, activity.page);
        assertEquals(5, activity.mImageBeans.size());
        RecyclerView grid = activity.findViewById(R.id.imagebeans_recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());
        // After a page with no pictures, autoLoadMore returns false, meaning the layout no longer
        // accepts load-more.
        assertFalse("no load-more after the empty page", activity.refreshLayout.autoLoadMore());

        ((NavigationView) activity.findViewById(R.id.imagebeans_navigtaion)).leftImageView.performClick();
        // The back image finishes this activity as well.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCidShowsLatestPictures() {
        ClassifyDetails latest = new ClassifyDetails();
        latest.title = "最近更新";
        ClassImageBeansActivity activity = Robolectric.buildActivity(ClassImageBeansActivity.class,
                new Intent(app(), ClassImageBeansActivity.class).putExtra("classifyDetails", latest)).setup().get();
        // The ClassifyDetails carries only a title and no cid. The activity still loads a first
        // page of four, and the test identifies it by its first imgId.
        waitFor(() -> activity.page == 2);
        assertEquals(Integer.valueOf(1100001), activity.mImageBeans.get(0).imgId);
        assertEquals(4, activity.mImageBeans.size());
    }

    @Test
    public void missingKeyInHomeJsonKeepsWhatWasParsedBeforeIt() throws Exception {
        // The banner has type "web", so it gets no Classify. The chosen-category entry lacks keys
        // that the other lists carry, so parsing stops there. Banners, categories and the latest
        // list, all parsed earlier, remain, and classifyDetailsList holds only the latest entry
        // with its fixed title.
        HomeInfo homeInfo = HomeInfo.conversion(new JSONObject("{\"bannerList\":[{\"banner\":\"b\",\"type\":\"web\"}],"
                + "\"colorCategoryList\":[{\"nameZhHans\":\"生活\",\"thumbnail\":\"t\",\"cid\":\"life\"}],"
                + "\"updateImgList\":[{\"imgId\":1,\"thumbnail\":\"t\",\"vector\":\"v\",\"texture\":\"null\"}],"
                + "\"choiceColorCategory\":[{\"nameZhHans\":\"生活\",\"cid\":\"life\"}]}"));
        assertEquals(1, homeInfo.banners.size());
        assertNull(homeInfo.banners.get(0).classify);
        assertEquals(1, homeInfo.classifies.size());
        assertEquals(1, homeInfo.classifyDetailsList.size());
        assertEquals("最近更新", homeInfo.classifyDetailsList.get(0).title);
    }

    @Test
    public void failedRequestsReportFailure() throws Exception {
        // A failed page request: nothing listens where the proxy now points.
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // Callbacks can arrive on another thread, so a latch is used. await returns false after
        // ten seconds without a countDown, and that fails the assertion.
        CountDownLatch pageFailed = new CountDownLatch(1);
        ApiRequestTool.getInstance().getClassImageBeans("life", 1, new ApiRequestTool.ImageBeanListener() {
            @Override
            public void onParsingSuccess(List<ImageBean> imageBeans) {
            }

            @Override
            public void onParsingFailed() {
                pageFailed.countDown();
            }
        });
        assertTrue(pageFailed.await(10, TimeUnit.SECONDS));

        // A failed download: the server has no such file.
        server.useAsProxy();
        // The download goes through the restored proxy to a file the server lacks. The
        // AtomicBoolean records any success callback across threads. The final check means a
        // failed download leaves no partial file in the "test" folder.
        CountDownLatch downloadFailed = new CountDownLatch(1);
        AtomicBoolean succeeded = new AtomicBoolean();
        ApiRequestTool.getInstance().download("http://files.example/garden/resources/none.svg", "test", new ApiRequestTool.DownloadListener() {
            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadSuccess(String path) {
                succeeded.set(true);
            }

            @Override
            public void onDownloadFailed() {
                downloadFailed.countDown();
            }
        });
        assertTrue(downloadFailed.await(10, TimeUnit.SECONDS));
        assertFalse(succeeded.get());
        assertEquals(0, new File(FileManager.createDir("test")).listFiles().length);
    }
}
