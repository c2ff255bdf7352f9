/*
 * Robolectric tests of the main screen: the launcher intent must resolve to it with the custom
 * application class and Fresco ready, its list must show seven rows whose titles, subtitles, icons
 * and backgrounds come from the activity's arrays in row order, and tapping a row must open its
 * screen with a slide or, for the last row, the companion app, its store listing or a toast.
 */
package org.vv.car.exam.c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsMainActivityWithItsRows() throws Exception {
        // Resolving the launcher intent through the package manager checks the manifest entry
        // rather than naming the class.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        MainActivity main = (MainActivity) Robolectric.buildActivity(cls, launch).setup().get();

        assertTrue(app instanceof MyApplication);
        // Fresco must already be initialised once the launcher screen is set up.
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(main.onCreateOptionsMenu(((Toolbar) main.findViewById(R.id.toolbar)).getMenu()));
        ListView lv = main.findViewById(R.id.lv_catelog);
        String[] titles = {"顺序练习", "随机练习", "模拟考试", "错题练习", "我的收藏", "驾驶资讯", "科目一练习"};
        assertEquals(titles.length, lv.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_item)).getText().toString());
            // Subtitle, icon and background of row i come from index i of itemSubIds, imageLogoIds
            // and imageBGIds; getCreatedFromResId ties each drawable to the resource it was
            // inflated from.
            assertEquals(main.getString(main.itemSubIds[i]), ((TextView) row.findViewById(R.id.tv_item_sub)).getText().toString());
            ImageView icon = row.findViewById(R.id.iv_item);
            assertEquals(main.imageLogoIds[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(main.imageBGIds[i], shadowOf(row.findViewById(R.id.ll_bg).getBackground()).getCreatedFromResId());
        }
        System.out.println("MainActivity started: " + main.getTitle());
    }

    @Test
    public void rowsOpenTheirScreensWithTheSlide() {
        // Rows 0 to 5 map in order to these screens, each opened with the slide-left animation.
        Class<?>[] screens = {SequenceActivity.class, RandomActivity.class, TestingActivity.class, WrongActivity.class,
                FavoriteActivity.class, FeedActivity.class};
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = main.findViewById(R.id.lv_catelog);
        for (int i = 0; i < screens.length; i++) {
            lv.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(R.anim.view_move_left_show, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void lastRowOpensTheCompanionAppItsListingOrToasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = main.findViewById(R.id.lv_catelog);

        // Without the companion installed, row 6 opens its store listing through a market details
        // intent.
        lv.performItemClick(null, 6, 6);
        assertEquals("market://details?id=org.vv.car.exam.c1", shadowOf(main).getNextStartedActivity().getDataString());

        // With activity checking on, starting an intent that no installed activity handles fails,
        // so the missing store shows a toast; the check is turned off again for the next step.
        shadowOf(app).checkActivities(true);
        lv.performItemClick(null, 6, 6);
        assertEquals("没有找到应用市场，需要应用市场才能安装应用", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        // Once the companion package is installed, row 6 starts its welcome screen directly
        // instead of the store.
        PackageInfo companion = new PackageInfo();
        companion.packageName = "org.vv.car.exam.c1";
        shadowOf(app.getPackageManager()).installPackage(companion);
        lv.performItemClick(null, 6, 6);
        assertEquals("org.vv.car.exam.c1.WelcomeActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
