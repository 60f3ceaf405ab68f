package com.fennofen.mysingtel.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.MultiLineEntry;
import com.fennofen.mysingtel.ui.dialogs.DatePickerDialog;
import com.fennofen.mysingtel.ui.dialogs.EditTextDialog;
import com.fennofen.mysingtel.ui.dialogs.InputTextDialog;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.dialogs.MultiLineListDialog;
import com.fennofen.mysingtel.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older screens' dialogs, each started by its show(...) and answering its caller. */
@RunWith(RobolectricTestRunner.class)
public class OldDialogsTest {
    private int code, result;
    private Intent data;

    @Before
    public void setUp() {
        AppConfig.context = RuntimeEnvironment.getApplication();
    }

    private Activity open() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(dialogClass(started), started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> dialogClass(Intent started) {
        try {
            return (Class<Activity>) Class.forName(started.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
    private void answer(int code, int result, Intent data) {
        this.code = code;
        this.result = result;
        this.data = data;
    }

    @Test
    public void messageDialogShowsItsMessageAndAnswersProceed() {
        MessageDialog.show(this::answer, "Redeem for 500 points?", "Proceed", 7);
        Activity dialog = open();
        assertEquals("Redeem for 500 points?", ((TextView) dialog.findViewById(R.id.textview_dialog_message)).getText().toString());
        dialog.findViewById(R.id.button_dialog_positive).performClick();
        assertEquals(7, code);
        assertEquals(Activity.RESULT_OK, result);
    }

    @Test
    public void listDialogAnswersTheChosenIndex() {
        ListDialog.show(this::answer, 4, "Select mobile number", new ArrayList<>(List.of("91234567", "98765432")), 0);
        ListView list = open().findViewById(R.id.listview_dialog_selection);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(4, code);
        assertEquals(1, data.getIntExtra("selected_index", -1));
    }

    @Test
    public void multiLineListDialogAnswersTheChosenEntry() {
        MultiLineListDialog.show(this::answer, 2, "Alerts", new ArrayList<>(List.of(new MultiLineEntry("01 Dec", "80% used"))));
        ListView list = open().findViewById(R.id.listview_dialog_selection);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("80% used", ((MultiLineEntry) data.getParcelableExtra("selected_item")).getLineTwo());
    }

    @Test
    public void editTextDialogAnswersWhatWasTypedCutToItsLength() {
        EditTextDialog.show(this::answer, 0, "Enter your postpaid mobile number");
        Activity dialog = open();
        ((EditText) dialog.findViewById(R.id.edittext_field)).setText("9123456789");
        dialog.findViewById(R.id.button_dialog_positive).performClick();
        assertEquals(Activity.RESULT_OK, result);
        assertEquals("91234567", data.getStringExtra("data_filled"));
    }

    @Test
    public void datePickerDialogAnswersThePickedDate() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        DatePickerDialog.show(this::answer, 3, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        Activity dialog = open();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), 1);
        dialog.findViewById(R.id.button_datepicker_positive).performClick();
        assertEquals(3, code);
        assertEquals(1, data.getIntExtra("day", 0));
    }

    @Test
    public void inputTextDialogChecksBothFieldsBeforeItConfirms() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputTextDialog dialog = InputTextDialog.getInstance("Gift to", 8, InputType.TYPE_CLASS_NUMBER, "123", 50,
                InputType.TYPE_CLASS_TEXT, "ann@example.com", "Send", "Cancel", "Charges apply");
        String[] confirmed = new String[2];
        dialog.setListener((value, tag) -> { confirmed[0] = value; confirmed[1] = tag; });
        dialog.show(host.getSupportFragmentManager(), "input");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        view.findViewById(R.id.confirm_btn).performClick();
        assertEquals(host.getString(R.string.please_enter_a_valid_num), ShadowToast.getTextOfLatestToast());
        assertEquals(null, confirmed[0]);
        ((EditText) view.findViewById(R.id.editTextField)).setText("91234567");
        view.findViewById(R.id.confirm_btn).performClick();
        assertEquals("91234567", confirmed[0]);
        assertEquals("ann@example.com", confirmed[1]);
    }
}
