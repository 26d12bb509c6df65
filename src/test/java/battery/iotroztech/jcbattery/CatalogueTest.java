/*
 * Walks the catalogue the way a user does: from a drawer item through finders and battery grids to
 * a battery's details and its quote screen. It checks the texts and visibilities that the data in
 * stubs/data.json produces. The static helpers build on Backend: tapCard and findSecondModel wait
 * on the main looper until views are filled, and automotiveDetails and smfDetails bring a test to
 * a details screen. One test takes the backend out of reach to check that a failed request closes
 * the loading dialog and starts nothing.
 */
package battery.iotroztech.jcbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import battery.iotroztech.jcbattery.activity.AutomativeBattery;
import battery.iotroztech.jcbattery.activity.Inverterbattype;
import battery.iotroztech.jcbattery.activity.Lastpage;
import battery.iotroztech.jcbattery.anims.AnimHome;
import battery.iotroztech.jcbattery.anims.InverterBattery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The catalogue's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Starts the backend, or reuses one that is already running, before any screen issues a
        // request.
        Backend.start();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Taps a grid card's button once the grid has laid its cards out. */
    static void tapCard(Activity screen, int position) throws InterruptedException {
        GridView grid = screen.findViewById(R.id.gridView1);
        // The grid creates its child views only as the looper runs, so the test waits until a view
        // exists at that position.
        Backend.waitFor(() -> grid.getChildCount() > position);
        grid.getChildAt(position).findViewById(R.id.btn_card_type).performClick();
    }

    static int cards(Activity screen) {
        // Counts the adapter's items, which includes cards that are not laid out yet.
        return ((GridView) screen.findViewById(R.id.gridView1)).getAdapter().getCount();
    }

    /**
     * Lets a finder load the first type's brands and the first brand's models by itself, picks the
     * second model, and taps Find battery.
     */
    static Intent findSecondModel(Activity finder) throws InterruptedException {
        // The find button becomes visible once the finder has loaded its types, brands and models
        // by itself.
        Backend.waitFor(() -> visibility(finder, R.id.btn_find_battery) == View.VISIBLE);
        // Roadster is the first brand for the first vehicle type in the backend data.
        assertEquals("Roadster", ((Spinner) finder.findViewById(R.id.spinner_vehicle)).getSelectedItem().toString());
        ((Spinner) finder.findViewById(R.id.spinner_vehicle_model)).setSelection(1);
        // Lets the model spinner's selection listener run before the button reads the selection.
        Backend.idle();
        finder.findViewById(R.id.btn_find_battery).performClick();
        return Backend.nextStarted();
    }

    /** The plain finder, reached from a drawer, through the battery list to a battery's details. */
    static Activity automotiveDetails() throws Exception {
        // Starts from Lastpage, whose automotive item must lead to the plain finder rather than
        // the animated one that AnimHome opens.
        Activity finder = Backend.follow(Robolectric.buildActivity(Lastpage.class).setup().get(), R.id.nav_automative);
        assertTrue(finder instanceof AutomativeBattery);
        SampleBatteryList list = Backend.open(findSecondModel(finder));
        // The second model has exactly one matching battery in the data.
        assertEquals(1, cards(list));
        tapCard(list, 0);
        return Backend.open(Backend.nextStarted());
    }

    /** AnimHome's VRLA item through the SMF battery list to the first battery's details. */
    static Activity smfDetails() throws Exception {
        // AnimHome's VRLA item fetches its list and opens the screen that shows it; that screen is
        // checked for its title and two cards.
        Activity batteries = Backend.follow(Robolectric.buildActivity(AnimHome.class).setup().get(), R.id.nav_verla);
        assertEquals("SMF BATTERIES", text(batteries, R.id.tvv));
        assertEquals(2, cards(batteries));
        tapCard(batteries, 0);
        return Backend.open(Backend.nextStarted());
    }

    @Test
    public void automotiveFinderLeadsToTheChosenBatteryAndItsQuote() throws Exception {
        Activity details = automotiveDetails();
        // The details show the battery together with the brand and vehicle type that were chosen
        // in the finder.
        assertEquals("JC 9L", text(details, R.id.b_name));
        assertEquals("Roadster", text(details, R.id.v_bnd));
        assertEquals("Two wheeler", text(details, R.id.v_type));

        details.findViewById(R.id.bt_get_quote).performClick();
        // The get-quote button starts its screen directly, with no fetch.
        Intent quote = Backend.nextStarted();
        assertEquals("battery.iotroztech.jcbattery.activity.GetQuoteact", quote.getComponent().getClassName());
        // The quote screen gets the chosen battery's feature id under the extra name spelled
        // exactly as the details screen writes it.
        assertEquals("3", quote.getStringExtra("battery_featuer_idc"));
    }

    @Test
    public void animatedFinderListsTheChosenModelsBatteries() throws Exception {
        Activity finder = Backend.follow(Robolectric.buildActivity(AnimHome.class).setup().get(), R.id.nav_automative);
        // The same item on AnimHome opens the animated finder, which must still reach the same
        // list.
        assertTrue(finder instanceof InverterBattery);
        Intent list = findSecondModel(finder);
        assertEquals(SampleBatteryList.class.getName(), list.getComponent().getClassName());
        // The list screen receives the fetched JSON as text under IMG_S.
        assertTrue(list.getStringExtra("IMG_S").contains("Maintenance free 9Ah"));
        assertEquals(1, cards(Backend.open(list)));
    }

    @Test
    public void inverterTypeLeadsToItsBatteriesDetailsAndQuote() throws Exception {
        Activity types = Backend.follow(Robolectric.buildActivity(AnimHome.class).setup().get(), R.id.nav_inverter);
        // The INVET list has three types; index 1 taps the second one.
        assertEquals(3, cards(types));
        tapCard(types, 1);
        Activity batteries = Backend.open(Backend.nextStarted());
        assertEquals(1, cards(batteries));
        // ivoo is expected to be gone on this list.
        assertEquals(View.GONE, visibility(batteries, R.id.ivoo));

        tapCard(batteries, 0);
        Activity details = Backend.open(Backend.nextStarted());
        assertEquals("JC TT 150", text(details, R.id.b_name));
        assertEquals("Home inverter", text(details, R.id.applic_othr));
        assertEquals("52 kg", text(details, R.id.filled_weight_othrsss));
        // For this non-SMF battery the filled-weight row stays visible, unlike in the SMF test.
        assertEquals(View.VISIBLE, visibility(details, R.id.btyyfilwei));

        details.findViewById(R.id.bt_get_oquote_othr).performClick();
        Intent quote = Backend.nextStarted();
        assertEquals("battery.iotroztech.jcbattery.activity.Getquote", quote.getComponent().getClassName());
        // This path starts Getquote, not GetQuoteact, and passes the id as Feature_idc.
        assertEquals("2", quote.getStringExtra("Feature_idc"));
    }

    /** With the backend out of reach, the finders' and the cards' requests fail and their dialog goes. */
    @Test
    public void failedButtonRequestClosesTheDialog() throws Exception {
        // An empty list, so the finders load no types; the test still expects the find button to
        // show the dialog and send a request.
        String none = "{\"process\":[]}";
        // One record with the fields that the grid cards read, so there is a card to tap.
        String card = "{\"process\":[{\"inv_type_id\":\"1\",\"battery_id\":\"2\",\"type_name\":\"t\",\"category_id\":\"2\","
                + "\"feature_id\":\"1\",\"battery_featues_id\":\"1\",\"battery_type\":\"t\",\"battery_image\":\"a.png\"}]}";
        Activity[] finders = {
                DrawerTest.screen(AutomativeBattery.class, "AUTO", none),
                DrawerTest.screen(InverterBattery.class, "AUTO", none)};
        Activity[] grids = {
                DrawerTest.screen(Inverterbattype.class, "INVET", card),
                DrawerTest.screen(OtherBattery.class, "OTHER", card),
                DrawerTest.screen(SampleBatteryList.class, "IMG_S", card)};
        // Every request now fails; finally restores the proxy even when an assertion throws, so
        // later tests reach the backend.
        Backend.online(false);
        try {
            for (Activity finder : finders) {
                finder.findViewById(R.id.btn_find_battery).performClick();
                Backend.dialogCloses();
            }
            for (Activity grid : grids) {
                tapCard(grid, 0);
                Backend.dialogCloses();
            }
        } finally {
            Backend.online(true);
        }
        // None of the failed requests may start a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void smfVrlaBatteryHidesTheFilledWeightRows() throws Exception {
        Activity details = smfDetails();
        assertEquals("JC SMF 7", text(details, R.id.b_name));
        // For the SMF battery both filled-weight rows are gone. The btyyyappl and applic_othr rows
        // show the weight instead, and electrolite shows the application.
        assertEquals(View.GONE, visibility(details, R.id.filled_weight_othrsss));
        assertEquals(View.GONE, visibility(details, R.id.btyyfilwei));
        assertEquals("Weight", text(details, R.id.btyyyappl));
        assertEquals("2.1 kg", text(details, R.id.applic_othr));
        assertEquals("UPS", text(details, R.id.electrolite));
    }
}
