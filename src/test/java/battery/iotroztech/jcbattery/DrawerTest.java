/*
 * Checks drawer navigation on every screen that has the drawer. It covers which screen each item
 * starts and with which extra, which items start nothing, that the loading dialog closes after a
 * failure or once the screen is covered, and how back behaves with the drawer open and then shut.
 * screen() builds an intent with one JSON extra, so a test can seed a screen with a small fixed
 * list. The drawer's own requests still go to the backend that Backend.start runs.
 */
package battery.iotroztech.jcbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import battery.iotroztech.jcbattery.activity.Aboutcompany;
import battery.iotroztech.jcbattery.activity.AutomativeBattery;
import battery.iotroztech.jcbattery.activity.ContactUs;
import battery.iotroztech.jcbattery.activity.GetQuoteact;
import battery.iotroztech.jcbattery.activity.Getquote;
import battery.iotroztech.jcbattery.activity.Inverterbattype;
import battery.iotroztech.jcbattery.activity.Lastpage;
import battery.iotroztech.jcbattery.activity.PopBatteryList;
import battery.iotroztech.jcbattery.activity.Pop_other_battery;
import battery.iotroztech.jcbattery.activity.Website;
import battery.iotroztech.jcbattery.anims.AnimHome;
import battery.iotroztech.jcbattery.anims.InverterBattery;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The drawer on the screens that have one, the info pages, and back. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * An empty list, for screens whose content a test does not inspect.
     */
    private static final String TYPES = "{\"process\":[]}";
    /**
     * One tubular record; battery_id 3 matches the battery_id in the tubular item's query.
     */
    private static final String TUBULAR =
            "{\"process\":[{\"feature_id\":\"4\",\"battery_id\":\"3\",\"battery_image\":\"a.png\",\"battery_type\":\"t\"}]}";
    /**
     * The same record with battery_id 2, the inverter item's id. On OtherBattery this changes what
     * back does: the back test expects AnimHome after TUBULAR and no screen after INVERTER.
     */
    private static final String INVERTER = TUBULAR.replace("\"battery_id\":\"3\"", "\"battery_id\":\"2\"");

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static Activity screen(Class<?> screen, String key, String json) throws Exception {
        // Callers pass a null key and json for screens that read no extra.
        return Backend.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, json));
    }

    @Test
    public void drawerItemsOpenEachPart() throws Exception {
        // Lastpage offers every item. The text checks show that each catalogue screen received the
        // list fetched for its own item, and the info items carry no extra to check.
        Backend.checkDrawer(screen(Lastpage.class, null, null), new Object[][] {
                {R.id.nav_home, AnimHome.class},
                {R.id.nav_automative, AutomativeBattery.class, "AUTO", "Four wheeler"},
                {R.id.nav_inverter, Inverterbattype.class, "INVET", "Flat plate"},
                {R.id.nav_tubular, OtherBattery.class, "OTHER", "Solar tubular 150Ah"},
                {R.id.nav_verla, OtherBattery.class, "OTHER", "SMF VRLA 12V 26Ah"},
                {R.id.nav_send, ContactUs.class},
                {R.id.nav_comunity, Aboutcompany.class},
                {R.id.Exit, Website.class}});
    }

    /** The screen's own item, and an item that the animated finder has no branch for. */
    @Test
    public void itemThatOpensNoOtherScreenOnlyClosesTheDialog() throws Exception {
        // screens[i] is tapped with items[i]. The first three pairs are each screen's own item;
        // the last pair is an item the animated finder has no branch for.
        Activity[] screens = {
                screen(AutomativeBattery.class, "AUTO", TYPES),
                screen(Inverterbattype.class, "INVET", TYPES),
                screen(ContactUs.class, null, null),
                screen(InverterBattery.class, "AUTO", TYPES)};
        int[] items = {R.id.nav_automative, R.id.nav_inverter, R.id.nav_send, R.id.nav_comunity};
        for (int i = 0; i < screens.length; i++) {
            // Each tap shows the loading dialog before the item's branch runs.
            Backend.tap(screens[i], items[i]);
            // Checked straight after the tap, because these branches close the dialog at once.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Gives posted or delayed work time to start a screen before the test asserts that
            // none started.
            Backend.idle();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        }
    }

    /** With the backend out of reach, each drawer item's request fails and its dialog goes. */
    @Test
    public void failedDrawerRequestClosesTheDialog() throws Exception {
        // These items each fetch a list before starting their screen.
        int[] all = {R.id.nav_automative, R.id.nav_inverter, R.id.nav_tubular};
        // Each row lists the fetching items to tap on that screen. The plain finder and the type
        // list leave out their own item, and the animated finder is tapped only on inverter.
        Object[][] screens = {
                {screen(Lastpage.class, null, null), all},
                {screen(ContactUs.class, null, null), all},
                {screen(GetQuoteact.class, null, null), all},
                {screen(Getquote.class, null, null), all},
                {screen(Pop_other_battery.class, "FEATSS", TYPES), all},
                {screen(OtherBattery.class, "OTHER", TUBULAR), all},
                {screen(SampleBatteryList.class, "IMG_S", TYPES), all},
                {screen(Inverterbattype.class, "INVET", TYPES), new int[] {R.id.nav_automative, R.id.nav_tubular}},
                {screen(AutomativeBattery.class, "AUTO", TYPES), new int[] {R.id.nav_inverter, R.id.nav_tubular}},
                {screen(InverterBattery.class, "AUTO", TYPES), new int[] {R.id.nav_inverter}}};
        // Every fetch now fails; finally restores reach even when an assertion throws, so later
        // tests still get answers.
        Backend.online(false);
        try {
            for (Object[] row : screens) {
                for (int item : (int[]) row[1]) {
                    Backend.tap((Activity) row[0], item);
                    Backend.dialogCloses();
                }
            }
        } finally {
            Backend.online(true);
        }
        // None of the failed fetches started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void lastpageDialogGoesOnceTheNextScreenCoversIt() {
        ActivityController<Lastpage> page = Robolectric.buildActivity(Lastpage.class).setup();
        // The tap shows the dialog and starts ContactUs without waiting for a response.
        Backend.tap(page.get(), R.id.nav_send);
        // Pause and resume act as ContactUs covering Lastpage and the user coming back.
        page.pause().resume();
        // The dialog must be closed once Lastpage has been paused.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherBatteryReloadsTubularInPlace() throws Exception {
        // Seeded with an inverter list, so tubular is a different list for this screen.
        Activity batteries = screen(OtherBattery.class, "OTHER", INVERTER);
        Backend.tap(batteries, R.id.nav_tubular);
        GridView grid = batteries.findViewById(R.id.gridView1);
        // The tubular list is fetched and replaces the grid's data in this same screen; it has two
        // items.
        Backend.waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("Solar tubular 40Ah", ((HashMap<?, ?>) grid.getAdapter().getItem(0)).get("battery_type"));
        // The dialog is closed and no new screen is started for the reload.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void animatedFinderSendsInverterToTheInverterBatteriesAndHomeAfterItsDelay() throws Exception {
        Activity finder = screen(InverterBattery.class, "AUTO", TYPES);
        // The animated finder sends inverter to OtherBattery, with the fetched list under OTHER.
        Backend.tap(finder, R.id.nav_inverter);
        Intent next = Backend.nextStarted();
        assertEquals(OtherBattery.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("OTHER").contains("Tall tubular 150Ah"));

        // The home item on the animated finder starts AnimHome only after a delay.
        Backend.tap(finder, R.id.nav_home);
        // 100 ms of looper time is not enough for that delayed start.
        Backend.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // nextStarted keeps running the looper, for up to 15 s, until the delayed start arrives.
        assertEquals(AnimHome.class.getName(), Backend.nextStarted().getComponent().getClassName());
    }

    @Test
    public void pagesShowTheirText() throws Exception {
        // Lastpage and ContactUs show their text in a view with id tv1.
        assertTrue(text(screen(Lastpage.class, null, null), R.id.tv1).startsWith("Thank you"));
        Activity contact = screen(ContactUs.class, null, null);
        assertEquals("Contact Us", text(contact, R.id.tv1));
        // Aboutcompany and Website set a single view as their content, which content() reads back.
        TextView about = (TextView) content(screen(Aboutcompany.class, null, null));
        assertEquals(about.getContext().getString(R.string.about_company), about.getText().toString());
        WebView website = (WebView) content(screen(Website.class, null, null));
        // Robolectric's WebView shadow records the URL last passed to loadUrl.
        assertEquals("http://www.batteryshop.example/", shadowOf(website).getLastLoadedUrl());
    }

    /**
     * Back on each screen: an open drawer closes first and the screen stays; the next back leaves
     * it, for AnimHome where its code says so.
     */
    @Test
    public void backClosesTheDrawerFirstThenLeaves() throws Exception {
        // Each row holds a screen and the screen that its second back starts, or null where back
        // starts nothing. The two OtherBattery rows differ only in their seeded list.
        Object[][] screens = {
                {screen(AutomativeBattery.class, "AUTO", TYPES), AnimHome.class},
                {screen(Inverterbattype.class, "INVET", TYPES), AnimHome.class},
                {screen(ContactUs.class, null, null), AnimHome.class},
                {screen(Lastpage.class, null, null), AnimHome.class},
                {screen(OtherBattery.class, "OTHER", TUBULAR), AnimHome.class},
                {screen(OtherBattery.class, "OTHER", INVERTER), null},
                {screen(InverterBattery.class, "AUTO", TYPES), null},
                {screen(SampleBatteryList.class, "IMG_S", TYPES), null},
                {screen(PopBatteryList.class, "FEATS", TYPES), null},
                {screen(Pop_other_battery.class, "FEATSS", TYPES), null},
                {screen(GetQuoteact.class, null, null), null},
                {screen(Getquote.class, null, null), null},
                {screen(AnimHome.class, null, null), null}};
        for (Object[] row : screens) {
            Activity screen = (Activity) row[0];
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
            // Opened without animation, so the first back has an open drawer to close.
            drawer.openDrawer(GravityCompat.START, false);
            screen.onBackPressed();
            // The close animates, so it is driven until the drawer reports shut.
            Backend.closed(drawer);
            // The screen's class name labels any failure, so the failing row can be found.
            assertFalse(screen.getClass().getName(), screen.isFinishing());

            // With the drawer shut, back must leave the screen.
            screen.onBackPressed();
            assertTrue(screen.getClass().getName(), screen.isFinishing());
            // getNextStartedActivity removes the intent, so a row never sees a start left over
            // from an earlier row.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Both sides are compared as class names, or as null, so a row that expects no start
            // also fails if some screen started.
            assertEquals(row[1] == null ? null : ((Class<?>) row[1]).getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    private static android.view.View content(Activity screen) {
        // The first child of the content frame is the view that was passed to setContentView.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
