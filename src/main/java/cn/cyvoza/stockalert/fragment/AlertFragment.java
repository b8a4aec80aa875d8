/*
 * Builds a modal dialog with a code field and an OK button. A click compares the entry, ignoring
 * case, against a fixed list; on a match it closes the dialog and saves the entry through
 * CodeInfo.
 */
package cn.cyvoza.stockalert.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.setting.CodeInfo;

/**
 * Non-cancelable dialog that asks for an access code and stores it once it matches a known one.
 */
public class AlertFragment extends DialogFragment {
    /**
     * Accepted codes; because matching ignores case, each entry also matches any other casing of
     * its letters.
     */
    private static final String[] resCode={"PRMQTHUHD3","3FWROVWYHF","WX2MAIM9I2","LY97LITDNS","VSFQ78VY27","TE6JASXA2V","CM7OOWEOSW","TO21RRBIXX","CQHX5O5E3X","IWGZJOMX8T","8888888888"};
    EditText et_code;
    public AlertFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view=inflater.inflate(R.layout.fragment_alert,null);
        et_code=(EditText) view.findViewById(R.id.et_code);
        view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String code:resCode){
                    // The text as typed is stored, not the list entry, so a lower-case entry is
                    // saved in lower case; an empty field matches nothing because no entry is
                    // empty.
                    if (code.equalsIgnoreCase(et_code.getText().toString())){
                        dismiss();
                        CodeInfo.getInstance().put(et_code.getText().toString());
                    }
                }
            }
        });
        builder.setView(view).setCancelable(false);
        return builder.create();
    }
}
