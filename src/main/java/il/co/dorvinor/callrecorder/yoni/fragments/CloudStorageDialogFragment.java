/*
 * A dialog with three radio buttons for choosing a cloud storage type, coded 0, 1 and 2 for the
 * none, Google and Dropbox buttons. newInstance puts the current type in the arguments;
 * onCreateView binds the buttons, checks the one matching that type and sets their direction. A
 * tap on any button reports its code to the OnCloudStorageListener, if one was set through show or
 * setListener, and then dismisses the dialog. onResume widens the window each time the dialog
 * returns to the foreground.
 */
package il.co.dorvinor.callrecorder.yoni.fragments;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import il.co.dorvinor.callrecorder.yoni.DirectionUtils;
import il.co.dorvinor.callrecorder.yoni.R;

public class CloudStorageDialogFragment extends AppCompatDialogFragment {

    private static final String CURRENT_TYPE = "cloud type";

    public interface OnCloudStorageListener {
        void cloudSelected(int type);
    }

    private OnCloudStorageListener listener;
    /**
     * Defaults to 0, so the none button is checked when no type is passed.
     */
    private int currentMethod = 0;

    @BindView(R.id.btn_none) RadioButton btnNone;
    @BindView(R.id.btn_google) RadioButton btnGoogle;
    @BindView(R.id.btn_dropbox) RadioButton btnDropbox;

    private Unbinder unbinder;

    public static CloudStorageDialogFragment newInstance(int type){
        CloudStorageDialogFragment fmt = new CloudStorageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(CURRENT_TYPE, type);
        fmt.setArguments(args);

        return fmt;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fmt_dialog_cloud_storage, container, false);
        unbinder = ButterKnife.bind(this, view);
        initializeValue();
        initializeDirection();
        return view;
    }

    // The buttons get the layout direction opposite to the locale's
    private void initializeDirection() {
        // Text alignment and the locale check run only on API 17 and above; older versions always
        // get right-to-left layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            btnNone.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            btnGoogle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            btnDropbox.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            if(DirectionUtils.isRtl()) {
                setDirection(ViewCompat.LAYOUT_DIRECTION_LTR);
            } else {
                setDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
            }
        } else {
            setDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        }
    }

    private void setDirection(int direction){
        ViewCompat.setLayoutDirection(btnNone, direction);
        ViewCompat.setLayoutDirection(btnGoogle, direction);
        ViewCompat.setLayoutDirection(btnDropbox, direction);
    }

    private void initializeValue() {
        if(getArguments() != null && getArguments().containsKey(CURRENT_TYPE)){
            currentMethod = getArguments().getInt(CURRENT_TYPE);
        }

        // A type outside 0 to 2 leaves every button unchecked.
        switch (currentMethod){
            case 0:
                btnNone.setChecked(true);
                break;
            case 1:
                btnGoogle.setChecked(true);
                break;
            case 2:
                btnDropbox.setChecked(true);
                break;
        }
    }

    @Override
    public void onResume() {
        // Window.getAttributes returns WindowManager.LayoutParams, so the cast back before
        // setAttributes holds; MATCH_PARENT width makes the dialog span the screen.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

        super.onResume();
    }

    /**
     * The listener is a plain field set before showing, so it is not restored when the system
     * recreates the fragment.
     */
    public void show(FragmentManager manager, String tag, OnCloudStorageListener listener) {
        setListener(listener);
        super.show(manager, tag);
    }

    public void setListener(OnCloudStorageListener listener){
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound button references after the view is destroyed; a second unbind on the
        // same binding throws.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_none, R.id.btn_google, R.id.btn_dropbox})
    public void onButtonClicked(View view){
        // Starts at 0, so an unmatched view id reports the none code.
        int cloudType = 0;
        switch (view.getId()){
            case R.id.btn_none:
                cloudType = 0;
                break;
            case R.id.btn_google:
                cloudType = 1;
                break;
            case R.id.btn_dropbox:
                cloudType = 2;
                break;
        }
        // The dialog closes whether or not a listener is set.
        if(listener != null){
            listener.cloudSelected(cloudType);
        }
        dismiss();
    }
}
