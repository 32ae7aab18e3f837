/*
 * Launches the media picker activity with the caller's parameters and turns its reply into a
 * PickerMediaResult. createIntent records the input's request code on this contract instance and
 * parseResult stamps the result with it, so a result reports the code from the latest createIntent
 * on the same instance.
 */
package com.syderex.alll.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

import com.syderex.alll.activity.PickerMediaActivity;
import com.syderex.alll.entity.PickerMediaParameter;
import com.syderex.alll.entity.PickerMediaResult;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    /**
     * Kept when createIntent gets null input, since then no code is recorded.
     */
    private int requestCode = 1001;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {

        Intent intent = new Intent(context, PickerMediaActivity.class);
        if(input!=null){
            this.requestCode = input.getRequestCode();
            intent.putExtra("PickerMediaOptions", input);
            intent.putExtra("PickerMedia", input.getPickerData());
        }

        return intent;
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {


        PickerMediaResult result = new PickerMediaResult(requestCode);

        // Data is read only for result code 1000 with a non-null intent. A missing or empty list
        // leaves a result that carries just the request code.
        if(resultCode == 1000 && intent != null){
            ArrayList parcelableExtra = intent.getParcelableArrayListExtra("PickerMediaOptions");
            if(parcelableExtra != null){
                if(parcelableExtra.size() >  0){
                    result.addData(parcelableExtra);
                }
            }
        }

        return result;
    }
}
