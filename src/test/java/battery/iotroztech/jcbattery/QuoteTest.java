/*
 * Runs the two quote forms through Robolectric against the Backend started once per class,
 * covering three outcomes. A complete form reaches Backend.quotes() and opens Lastpage. A refused
 * quote leaves the form filled. Empty or malformed fields show per-field errors and send nothing.
 * Each test counts Backend.quotes() before acting, so quotes stored by earlier tests do not
 * disturb its checks.
 */
package battery.iotroztech.jcbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import battery.iotroztech.jcbattery.activity.GetQuoteact;
import battery.iotroztech.jcbattery.activity.Getquote;
import battery.iotroztech.jcbattery.activity.Lastpage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The quote forms send their requests to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

    /**
     * Order of the values that fill() writes; the subject field is left out because fill() always
     * sets it to one fixed text.
     */
    private static final int[] FIELDS = {R.id.name, R.id.mobile, R.id.email_id, R.id.state, R.id.city, R.id.street};

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Writes values[i] into FIELDS[i], so fewer values leave the later fields untouched and more
     * than six would overrun FIELDS.
     */
    private static void fill(Activity form, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        }
        ((EditText) form.findViewById(R.id.subject)).setText("Price & stock?");
    }

    /**
     * Gives null when the field has no error set, which lets tests compare the message directly.
     */
    private static String error(Activity form, int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The two quote forms, for an automotive battery and for another battery. */
    private static Intent[] forms(String automotiveId, String otherId) {
        // Automotive form first, other-battery form second; each reads the battery id from its own
        // extra key, spelled as the activity expects.
        return new Intent[] {
                new Intent(RuntimeEnvironment.getApplication(), GetQuoteact.class).putExtra("battery_featuer_idc", automotiveId),
                new Intent(RuntimeEnvironment.getApplication(), Getquote.class).putExtra("Feature_idc", otherId)};
    }

    /**
     * Sends a full form and reads back the request that the backend stored; the backend takes
     * quotes, with the customer's details, only over https.
     */
    private static JSONObject send(Activity form) throws Exception {
        // The count taken before the click is the index that the new quote must occupy, which the
        // get(stored) below relies on.
        int stored = Backend.quotes().size();
        fill(form, "Ravi Kumar", "9876543210", "ravi@example.com", "Kerala", "Kochi", "MG Road 2/14");
        form.findViewById(R.id.bt_sub).performClick();
        // A successful send both starts Lastpage and clears the form, shown here by an empty name
        // field.
        assertEquals(Lastpage.class.getName(), Backend.nextStarted().getComponent().getClassName());
        assertEquals("", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals(stored + 1, Backend.quotes().size());
        JSONObject quote = new JSONObject(Backend.quotes().get(stored));
        assertEquals("Ravi Kumar", quote.getString("name"));
        // The street field travels under the key "area".
        assertEquals("MG Road 2/14", quote.getString("area"));
        assertEquals("Price & stock?", quote.getString("subject"));
        return quote;
    }

    @Test
    public void automotiveQuoteIsStoredForTheShownBattery() throws Exception {
        // The ids asserted below are those of the battery that CatalogueTest.automotiveDetails()
        // shows, so the form must carry them through from the details screen.
        CatalogueTest.automotiveDetails().findViewById(R.id.bt_get_quote).performClick();
        JSONObject quote = send(Backend.open(Backend.nextStarted()));
        assertEquals("3", quote.getString("battery_id"));
        assertEquals("1", quote.getString("category_id"));
    }

    @Test
    public void otherBatteryQuoteIsStoredForTheShownBattery() throws Exception {
        CatalogueTest.smfDetails().findViewById(R.id.bt_get_oquote_othr).performClick();
        JSONObject quote = send(Backend.open(Backend.nextStarted()));
        assertEquals("6", quote.getString("battery_id"));
        assertEquals("2", quote.getString("category_id"));
    }

    /** A battery that the backend doesn't hold: the answer isn't "1", the dialog goes, the form stays. */
    @Test
    public void refusedQuoteClosesTheDialogAndKeepsTheForm() throws Exception {
        int stored = Backend.quotes().size();
        // Id "99" goes to both forms, so each form's refusal path is checked once.
        for (Intent intent : forms("99", "99")) {
            Activity form = Backend.open(intent);
            fill(form, "Ravi Kumar", "9876543210", "ravi@example.com", "Kerala", "Kochi", "MG Road 2/14");
            form.findViewById(R.id.bt_sub).performClick();
            Backend.dialogCloses();
            assertEquals("Ravi Kumar", ((EditText) form.findViewById(R.id.name)).getText().toString());
        }
        // Neither refusal may start Lastpage or store a quote.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(stored, Backend.quotes().size());
    }

    @Test
    public void emptyOrMalformedFieldsShowTheirErrorsAndSendNothing() throws Exception {
        int stored = Backend.quotes().size();
        for (Intent intent : forms("3", "6")) {
            Activity form = Backend.open(intent);
            // Submitting an untouched form must flag name, mobile and street and show the summary
            // toast.
            form.findViewById(R.id.bt_sub).performClick();
            assertEquals("please enter valid name", error(form, R.id.name));
            assertEquals("please enter valid mobile number", error(form, R.id.mobile));
            assertEquals("please enter street name", error(form, R.id.street));
            assertEquals("Enter necessary details!!!", ShadowToast.getTextOfLatestToast());

            // Each field is now filled, but the email is malformed and the mobile has only five
            // digits.
            fill(form, "Ravi", "98765", "not-an-email", "Kerala", "Kochi", "MG Road");
            ((EditText) form.findViewById(R.id.email_id)).setError(null);
            form.findViewById(R.id.bt_sub).performClick();
            assertEquals("please enter valid email id", error(form, R.id.email_id));
        }
        // The pause and Backend.idle() come before the checks, so a request that arrived late
        // would still show up in the counts.
        Thread.sleep(500);
        Backend.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(stored, Backend.quotes().size());
    }
}
