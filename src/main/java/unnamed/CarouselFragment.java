/*
 * One page of the interstitial image carousel. The photo link travels in the fragment's arguments,
 * and the layout and image view are looked up by resource name. The image is drawn through the
 * loader held by AlviTia, and a tap on it is forwarded to the listener set by the pager adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public final class CarouselFragment extends Fragment {

    private final String tag = "CarouselFragment";

    private String photoLink;
    ClickListener listener;

    /**
     * The link goes into the arguments rather than a field, so it is restored when the system
     * recreates the fragment. The listener is not kept there and is null after such a recreation.
     */
    static CarouselFragment newInstance(String photo) {
        CarouselFragment fragment = new CarouselFragment();
        Bundle args = new Bundle();
        args.putString("photo_link", photo);
        fragment.setArguments(args);
        return fragment;
    }

    public final CarouselFragment setListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments, so pages must be built with
        // newInstance.
        this.photoLink = Objects.requireNonNull(getArguments()).getString("photo_link");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        Context context = getContext();
        if (context == null) return null;
        int layout = ResourceLookup.getLayoutRes(context, "cp_fragment_inter_carousel");
        Log.i(tag, "onCreateView: ".concat(String.valueOf(layout)));
        // Inflated with no parent, so the root's layout_ attributes are not applied.
        View root = inflater.inflate(layout, null);
        final ImageView imageView = (ImageView) root.findViewById(ResourceLookup.getIdRes(context, "iv_carousel"));
        imageView.setAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onClick2();
                }
            }
        });
        ImageLoader loader = AlviTia.getInstance().getImageLoader();
        loader.load(photoLink, ResourceLookup.getPlaceholderIcon(context), imageView);

        return root;
    }

    public interface ClickListener {
        void onClick2();
    }

}
