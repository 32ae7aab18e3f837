/*
 * Screen for creating or editing a CtModel record stored with LitePal: a title, content, the fs
 * text and a grid of picked image paths. The "mid" intent extra picks the mode, with -1 starting
 * an empty record and any other value loading that record by id; if the extra is missing it
 * defaults to 1. Position 0 of the image adapter always holds an empty-string placeholder that
 * opens the picture picker, and picked paths are appended after it. save strips that placeholder,
 * checks the inputs, then inserts or updates the record and closes the screen.
 */
package com.syderex.alll.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syderex.alll.R;
import com.syderex.alll.ad.AdActivity;
import com.syderex.alll.adapter.ImagAdapter1;
import com.syderex.alll.entity.CtModel;
import com.syderex.alll.entity.MediaModel;
import com.syderex.alll.entity.PickerMediaParameter;
import com.syderex.alll.util.Util;
import com.syderex.alll.view.PickerMediaContract;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class AddctActivity extends AdActivity {
    @BindView(R.id.title)
    EditText et_title;
    @BindView(R.id.content)
    EditText et_content;
    @BindView(R.id.fs)
    EditText fs;
    @BindView(R.id.add)
    QMUIAlphaImageButton add;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(com.dwabsxp.aavkgvptd.xpmh.R.id.rv)
    RecyclerView rv;
    private String title;
    private String content;
    private String path = "";
    private String scoreText;

    private CtModel editModel = null;
    private int mId;
    private ImagAdapter1 madapter = new ImagAdapter1();
    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;

    /**
     * Pass -1 to open a blank form; any other id is treated as an existing record to edit.
     */
    public static void showDetail(Context context, long id) {
        Intent intent = new Intent(context, AddctActivity.class);
        intent.putExtra("mid", id);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        topbar.setTitle("错题");
        topbar.addLeftBackImageButton()
                .setOnClickListener(v -> finish());
        mId = (int) getIntent().getLongExtra("mid", 1);
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        rv.setAdapter(madapter);

        // A new record starts with only the placeholder entry, so the grid shows just the add
        // tile.
        if (mId == -1) {
            ArrayList<String> list = new ArrayList<>();
            list.add("");
            madapter.setNewInstance(list);
        } else {
            // The stored fields fill the form, and the saved paths string is turned into a list by
            // Util.getlist, with the placeholder inserted at index 0 so it stays the first tile.
            editModel = LitePal.find(CtModel.class, mId);
            et_title.setText(editModel.title);
            et_content.setText(editModel.content);
            fs.setText(editModel.fs);
            path = editModel.paths;
            ArrayList<String> list = Util.getlist(path);
            list.add(0, "");
            madapter.setNewInstance(list);
        }
        // Registered during init, before any picker launch; a result is used only when something
        // was picked and the request code is 1, and each picked path is appended after the
        // existing tiles.
        pickerMedia = registerForActivityResult(new PickerMediaContract(), result -> {
            if (result.isPicker()) {
                if (result.getRequestCode() == 1) {
                    List<String> paths = new ArrayList<>();
                    for (MediaModel model : result.getResultData()) {
                        paths.add(model.getPath());
                    }
                    madapter.addData(paths);
                }
            }
        });
        add.setOnClickListener(v -> save());
        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Only the placeholder tile reacts to clicks; each launch allows up to 20
                // pictures, and tapping an existing image does nothing.
                if (position == 0) {
                    pickerMedia.launch(new PickerMediaParameter()
                            .picture()
                            .requestCode(1)
                            .max(20));
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: title or content blank
     * after trimming, then no images, then an empty fs value. fs is not trimmed, so "  " passes
     * that check.
     */
    private void save() {
        title = et_title.getText().toString();
        content = et_content.getText().toString();
        scoreText = fs.getText().toString();

        // copy so the "add" placeholder stays in the adapter if validation fails
        ArrayList<String> data = new ArrayList<>(madapter.getData());
        // Drops the placeholder, which init always puts at index 0, so Util.getstr receives only
        // real image paths.
        data.remove(0);
        path = Util.getstr(data);
            if (content.trim().isEmpty() || title.trim().isEmpty()) {
                showErrorTip(topbar, "请输入内容和标题");
            } else if (path.isEmpty()) {
                showErrorTip(topbar,"请选择图片");
            } else if (scoreText.isEmpty()) {
                showErrorTip(topbar,"输入分数");
            } else {
                // -1 inserts a new row; otherwise the record loaded in init is updated by its id.
                if (mId == -1) {
                    CtModel model = new CtModel();
                    model.paths = path;
                    model.title = title;
                    model.fs = scoreText;
                    model.content = content;

                    model.save();
                } else {
                    editModel.title = title;
                    editModel.content = content;
                    editModel.paths = path;
                    editModel.fs = scoreText;
                    editModel.update(editModel.id);
                }
                // The activity closes only after a successful write; on a validation failure it
                // stays open with the tip showing.
                finish();
            }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_addct;
    }
}
