/*
 * Edits and shows the one business card kept in NFCDB at index 0, and writes it to NFC tags. Each
 * of the six rows carries its field index as a tag. A click on a row opens the shared edit dialog
 * with that index as its state, and onEdit receives the state with the entered text, writes the
 * matching field, stores the card and redraws the rows. While resumed, foreground dispatch sends
 * scanned tags to onNewIntent, which writes the stored card to the tag as a vCard record.
 */
package com.obteto.dmap.eletta.module.play.nfc;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.guide.NFCGuideActivity;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.utils.NFCDialogUtil;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.db.NFCDB;
import com.smart.smartutils.untils.SimpleDateUtils;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The business card kept by NFCDB (entry 0): each row is edited in the NFCDialogUtil dialog, the
 * delete button removes the card, and a tag held to the phone gets the card as an NDEF vCard.
 */
public class NFCActivity extends BaseActivity implements View.OnClickListener, NFCDialogUtil.OnDialogEdit {
    /**
     * These indexes pick a row in ROW_IDS, its hint in HINT_IDS and the field in onEdit, so all
     * three must stay in the same order.
     */
    private static final int NAME = 0, COMPANY = 1, ADDRESS = 2, TEL = 3, WEB = 4, BIRTHDAY = 5;
    private static final int[] ROW_IDS = {R.id.nfc_name_tv, R.id.nfc_company_tv, R.id.nfc_address_tv,
            R.id.nfc_tel_tv, R.id.nfc_web_tv, R.id.nfc_birthday_tv};
    private static final int[] HINT_IDS = {R.string.play_nfc_name, R.string.play_nfc_company, R.string.play_nfc_address,
            R.string.play_nfc_tel, R.string.play_nfc_web, R.string.play_nfc_birthday};
    private NFCDB mNfcDb = new NFCDB();
    private NFCDialogUtil mDialogUtil;
    private NfcAdapter mNfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        SmartToolbar toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        toolbar.setTittle(getString(R.string.play_nfc));
        toolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        View right = View.inflate(this, R.layout.right_tip, null);
        right.findViewById(R.id.img_help).setOnClickListener(this);
        toolbar.addRightView(right);
        for (int i = 0; i < ROW_IDS.length; i++) {
            View row = findViewById(ROW_IDS[i]);
            // The tag is the row's index; onClick's default branch reads it back as the dialog
            // state.
            row.setTag(i);
            row.setOnClickListener(this);
        }
        findViewById(R.id.nfc_delete_tv).setOnClickListener(this);
        mDialogUtil = new NFCDialogUtil(this, R.layout.dialog_nfc_edit);
        mDialogUtil.setOnDialogEditListener(this);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Fills the rows from the stored card, or clears them when there is none.
        showCard();
    }

    private void showCard() {
        // With no card the array holds nulls, and TextView.setText(null) shows an empty row.
        NFCDB.NFCObject card = mNfcDb.getNFC(0);
        String[] values = card == null ? new String[ROW_IDS.length] : new String[]{card.getName(), card.getCompany(),
                card.getAddress(), card.getTel(), card.getWeb(), SimpleDateUtils.getDateString(card.getBirtherDate())};
        for (int i = 0; i < ROW_IDS.length; i++) {
            ((TextView) findViewById(ROW_IDS[i])).setText(values[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_help:
                startActivity(new Intent(this, NFCGuideActivity.class));
                break;
            case R.id.nfc_delete_tv:
                mNfcDb.deleteNFC(0);
                showCard();
                break;
            default:
                // Any view not matched by an id case is one of the rows, so its tag holds an
                // Integer index.
                int state = (int) v.getTag();
                // Chooses the keyboard for the field: phone digits for TEL, a date keyboard for
                // BIRTHDAY, plain text for the rest.
                mDialogUtil.setEditInputType(state == TEL ? InputType.TYPE_CLASS_PHONE : state == BIRTHDAY
                        ? InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE : InputType.TYPE_CLASS_TEXT);
                mDialogUtil.showDiaog(getString(HINT_IDS[state]), state);
                break;
        }
    }

    @Override
    public void onEdit(int state, String text) {
        // A missing card is created with empty fields, but it is stored only after the edited
        // field has been set, so a failed birthday parse creates nothing.
        NFCDB.NFCObject card = mNfcDb.getNFC(0);
        boolean isNew = card == null;
        if (isNew) {
            // NFCDB stores the birthday as a time: a new card starts with today.
            card = new NFCDB.NFCObject("", "", "", "", "", new Date());
        }
        switch (state) {
            case NAME:
                card.setName(text);
                break;
            case COMPANY:
                card.setCompany(text);
                break;
            case ADDRESS:
                card.setAddress(text);
                break;
            case TEL:
                card.setTel(text);
                break;
            case WEB:
                card.setWeb(text);
                break;
            case BIRTHDAY:
                try {
                    // Only the yyyy-MM-dd form is accepted, for example "1990-05-17"; Locale.US
                    // keeps the parse independent of the device language.
                    card.setBirtherDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text));
                } catch (ParseException e) {
                    // On bad input the stored card is left unchanged and the rows are not redrawn.
                    return;
                }
                break;
        }
        if (isNew) {
            // The card is added here for the first edit; later edits replace entry 0 in place.
            mNfcDb.addNFC(card);
        } else {
            mNfcDb.updateNFC(0, card);
        }
        showCard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Devices without NFC get a null adapter, and the NFC steps are skipped.
        if (mNfcAdapter != null) {
            // SINGLE_TOP delivers the tag intent to onNewIntent of this running instance instead
            // of starting a new copy of the activity.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Null filters and tech lists let this activity receive every tag scanned while it is
            // in front.
            mNfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, 0), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            // Foreground dispatch has to be turned off before the activity leaves the foreground,
            // so it is paired with onResume.
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        NFCDB.NFCObject card = mNfcDb.getNFC(0);
        // A scan with no stored card writes nothing and shows no message.
        if (tag != null && card != null) {
            writeTag(tag, card.getNfcString());
        }
    }

    private void writeTag(Tag tag, String vCard) {
        // The card's vCard text goes out as one MIME record of type text/vcard, encoded as UTF-8.
        NdefMessage message = new NdefMessage(NdefRecord.createMime("text/vcard", vCard.getBytes(Charset.forName("UTF-8"))));
        try {
            // Tags already formatted for NDEF are overwritten; blank formattable tags are
            // formatted with the message in one step.
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                ndef.writeNdefMessage(message);
                ndef.close();
            } else {
                // For a tag with neither technology NdefFormatable.get returns null, and the
                // exception that follows lands in the catch and shows the failure toast.
                NdefFormatable formatable = NdefFormatable.get(tag);
                formatable.connect();
                formatable.format(message);
                formatable.close();
            }
            Toast.makeText(this, getString(R.string.play_nfc_write_succ), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure to connect, write or format, including a tag removed too soon, ends here
            // with the failure toast.
            Toast.makeText(this, getString(R.string.play_nfc_write_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
