/*
 * Lets the user write a new entry or edit an existing RjModel with a title, text and up to three
 * pictures, with two banner ads. The type extra chooses the mode: 1 loads the passed model into
 * the fields, and any other value starts blank and keeps the time extra. Picture paths live in the
 * grid adapter and also as one joined string in path, built by Util.getstr and split back by
 * Util.getlist. save checks the input, inserts or updates the model, then closes the screen.
 */
package com.syderex.alll.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syderex.alll.R;
import com.syderex.alll.ad.AdActivity;
import com.syderex.alll.adapter.ImagAdapter;
import com.syderex.alll.entity.MediaModel;
import com.syderex.alll.entity.PickerMediaParameter;
import com.syderex.alll.entity.RjModel;
import com.syderex.alll.util.MyPermissionsUtils;
import com.syderex.alll.util.Util;
import com.syderex.alll.view.PickerMediaContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogActivity extends AdActivity {


    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.title)
    EditText et_title;
    @BindView(R.id.content)
    EditText et_content;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.add)
    TextView add;
    @BindView(com.dwabsxp.aavkgvptd.xpmh.R.id.rv)
    RecyclerView rv;
    @BindView(com.dwabsxp.aavkgvptd.xpmh.R.id.bannerView)
    FrameLayout bannerView;
    private String path="";
    ImagAdapter madapter = new ImagAdapter();
    ActivityResultLauncher<PickerMediaParameter> pickerMedia;
    private int mType;
    private RjModel editModel;
    private String timestr;
    private String title;
    private String content;


    /**
     * For type 1, model must not be null, because init reads its fields without checking. Callers
     * for type 0 must add a "time" extra themselves, since this method does not.
     */
    public static void showDetail(Context context, RjModel model, int type) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("model", model);//传递绑定数据
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        topbar.setTitle("编写");
        topbar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
        topbar.addRightTextButton("保存", R.id.topbar_right_btn).setOnClickListener(v -> {
            save();
        });

        mType = getIntent().getIntExtra("type", 0);//告诉它是新建还是修改
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        rv.setAdapter(madapter);
        if (mType == 1) {//如果是修改
            // The model arrives as a Serializable extra; its stored paths string is split back
            // into a list for the grid.
            editModel = (RjModel) getIntent().getSerializableExtra("model");
            et_title.setText(editModel.getTitle());
            et_content.setText(editModel.getContent());
            path = editModel.getPicpaths();
            madapter.setNewInstance(Util.getlist(path));
        } else {
            // Only new entries keep the caller's time extra, which is null when absent; it becomes
            // the saved time.
            timestr = getIntent().getStringExtra("time");
        }
        // registerForActivityResult has to be called before the activity is started, so the
        // launcher is created here and only launched from the click handler.
        pickerMedia = registerForActivityResult(new PickerMediaContract(), result -> {
            if (!result.isPicker()) {
                return;
            }
            // Only request code 1, the one set when launching below, is accepted.
            if (result.getRequestCode() != 1) {
                return;
            }
            List<String> paths = new ArrayList<>();
            for (MediaModel mediaModel : result.getResultData()) {
                paths.add(mediaModel.getPath());
            }
            // A new pick replaces the whole list rather than adding to it, so the entry keeps only
            // the latest selection.
            madapter.setNewInstance(paths);
            path = Util.getstr(paths);
        });

        add.setOnClickListener((v) -> {
            // The picker opens only after MyPermissionsUtils reports the permission as granted,
            // and it allows at most three pictures.
            MyPermissionsUtils.requestPermissionsTurn(mActivity, "存储权限：显示本地文件", new MyPermissionsUtils.HavePermissionListener() {
                @Override
                public void havePermission() {
                    pickerMedia.launch(new PickerMediaParameter().picture().requestCode(1).max(3));
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        });


        // The shown time is always the current time; when editing, save writes no time back to the
        // model.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd - HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时
        String str = formatter.format(curDate);
        time.setText(str);
        // The second banner container is looked up directly because it has no bound field.
        showSecondPageAd_TwoBanner(bannerView, findViewById(R.id.bannerView2));//两个banner
    }


    private void save() {
        title = et_title.getText().toString();
        content = et_content.getText().toString();
        // Title and text must both be non-blank after trimming; otherwise a tip shows and the
        // screen stays open.
        if (content.trim().isEmpty() || title.trim().isEmpty()) {
            showErrorTip(topbar, "请输入内容和标题");
        } else {
            if (path.isEmpty()) {
                showErrorTip(topbar, "请选择图片");
                return;
            }
            // Type 0 inserts a new model with the stored time. Any other type updates the passed
            // model by its id and keeps its original time.
            if (mType == 0) {
                RjModel newModel = new RjModel();
                newModel.setPicpaths(path);
                newModel.setTitle(title);
                newModel.setTime(timestr);
                newModel.setContent(content);
                newModel.save();
            } else {
                editModel.setTitle(title);
                editModel.setContent(content);
                editModel.setPicpaths(path);
                editModel.update(editModel.getId());
            }
            finish();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_log;
    }
}
