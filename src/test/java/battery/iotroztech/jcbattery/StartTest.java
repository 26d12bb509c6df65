/*
 * Starts the app the way the launcher does and walks its navigation drawer. It also checks that
 * the "EXIT" extra makes AnimHome finish. Backend is started once for the class before either
 * test. The drawer test opens the drawer without animation, then checks the home item, then hands
 * every other item to Backend.checkDrawer.
 */
package battery.iotroztech.jcbattery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import battery.iotroztech.jcbattery.activity.Aboutcompany;
import battery.iotroztech.jcbattery.activity.ContactUs;
import battery.iotroztech.jcbattery.activity.Inverterbattype;
import battery.iotroztech.jcbattery.activity.Website;
import battery.iotroztech.jcbattery.anims.AnimHome;
import battery.iotroztech.jcbattery.anims.InverterBattery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app starts at AnimHome from its launcher, and its drawer leads everywhere. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void launcherOpensHomeWhoseDrawerLeadsToEachPart() throws Exception {
        // Resolving the package's launch intent proves AnimHome is the declared entry screen, not
        // merely that it can be built.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("battery.iotroztech.jcbattery");
        AnimHome home = Backend.open(launcher);
        assertNotNull(home.findViewById(R.id.toolbar));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        // Opening without animation keeps the drawer in its final state at once, so the taps below
        // reach its items.
        drawer.openDrawer(GravityCompat.START, false);
        // Tapping the home item must close the dialog and start nothing.
        Backend.tap(home, R.id.nav_home);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());

        // Each row pairs a menu item with the activity it must open. Both tubular and VRLA lead to
        // OtherBattery, so their extra strings are what tells them apart.
        Backend.checkDrawer(home, new Object[][] {
                {R.id.nav_automative, InverterBattery.class, "AUTO", "Two wheeler"},
                {R.id.nav_inverter, Inverterbattype.class, "INVET", "Tall tubular"},
                {R.id.nav_tubular, OtherBattery.class, "OTHER", "Solar tubular 40Ah"},
                {R.id.nav_verla, OtherBattery.class, "OTHER", "SMF VRLA 12V 7Ah"},
                {R.id.nav_send, ContactUs.class},
                {R.id.nav_comunity, Aboutcompany.class},
                {R.id.Exit, Website.class}});
    }

    @Test
    public void exitExtraClosesHome() {
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), AnimHome.class).putExtra("EXIT", true);
        // With EXIT set, setup() alone must leave AnimHome finishing, before any user action.
        assertTrue(Robolectric.buildActivity(AnimHome.class, exit).setup().get().isFinishing());
    }
}
