package com.project.lockcard.Barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.project.lockcard.R;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Alert dialog where user can choose what types of formats to scan. To receive 
 * the list, implement FormatSelectorDialogFragment.FormatSelectorDialogListener, 
 * override onFormatsSaved method in your class and pass it to this class upon 
 * instance creation.
 */
public class FormatSelectorDialogFragment extends DialogFragment{
    /**
     * Both fields are set only by newInstance and are not stored in the arguments bundle. Only the
     * retained instance keeps them, and a fragment recreated any other way has them null.
     */
    private FormatSelectorDialogListener listener;
    private ArrayList<Integer> arrayListIndex;

    public interface FormatSelectorDialogListener{
        public void onFormatsSaved(ArrayList<Integer> selectedIndices);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the listener and selection alive across configuration changes, since neither is
        // saved in state.
        setRetainInstance(true);
    }

    /**
     * Creates new instance of this class
     *
     * @param listener Listener class for receiving the choices
     * @param selectedIndices List of what types of barcode formats to be
     *                        selected when dialog opens. If null, nothing
     *                        will be selected.
     * @return New instance of this class.
     */
    public static FormatSelectorDialogFragment newInstance(FormatSelectorDialogListener listener, ArrayList<Integer> selectedIndices){
        FormatSelectorDialogFragment frag = new FormatSelectorDialogFragment();
        if(selectedIndices == null) selectedIndices = new ArrayList<Integer>();
        // Copied so that toggling never changes the caller's list, and Cancel leaves it as it was.
        frag.arrayListIndex = new ArrayList<Integer>(selectedIndices);
        frag.listener = listener;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Without these fields there is nothing to show or report, so the dialog closes itself.
        if(arrayListIndex == null || listener == null){
            dismiss();
            return null;
        }

        String[] availableFormats = new String[ZXingScannerView.ALL_FORMATS.size()];
        boolean[] checkedFormats = new boolean[ZXingScannerView.ALL_FORMATS.size()];

        int index = 0;
        for (BarcodeFormat s: ZXingScannerView.ALL_FORMATS){
            availableFormats[index] = s.toString();
            // Indices are positions in the iteration order of ZXingScannerView.ALL_FORMATS. Stored
            // indices outside that range never match and are ignored.
            if(arrayListIndex.contains(index)){
                checkedFormats[index] = true;
            } else {
                checkedFormats[index] = false;
            }
            index++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.choose_formats)
                .setMultiChoiceItems(availableFormats, checkedFormats, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if(isChecked){
                            // Indices are appended in click order, not sorted.
                            arrayListIndex.add(which);
                        } else if (arrayListIndex.contains(which)){
                            // Looks up the position first, because passing the int directly would
                            // call remove(int index) and remove by position instead of by value.
                            arrayListIndex.remove(arrayListIndex.indexOf(which));
                        }
                    }
                })
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null){
                            // Hands over the fragment's own list, not a copy.
                            listener.onFormatsSaved(arrayListIndex);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    // Cancel discards the toggles, and the listener is not called.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return builder.create();
    }

}
