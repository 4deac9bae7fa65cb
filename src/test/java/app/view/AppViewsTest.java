package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void ratingViewShowsScoreInFullHalfAndEmptyStars() {
        RatingView rating = new RatingView(activity);
        rating.setScore(5.0);
        assertEquals("FFFFF", stars(rating));
        rating.setScore(4.0);
        assertEquals("FFFFE", stars(rating));
        rating.setScore(3.5);
        assertEquals("FFFHE", stars(rating));
        rating.setScore(0.0);
        assertEquals("EEEEE", stars(rating));
    }

    @Test
    public void customTextViewFromXmlReadsCornerRadius() {
        View ad = LayoutInflater.from(activity).inflate(R.layout.view_native_ad, null);
        CustomTextView cta = ad.findViewById(R.id.ad_call_to_action);
        assertTrue(cta.getBackground() instanceof ShapeDrawable);
    }

    private static String stars(RatingView rating) {
        StringBuilder out = new StringBuilder();
        int[] ids = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int id : ids) {
            int res = shadowOf(((ImageView) rating.findViewById(id)).getDrawable()).getCreatedFromResId();
            out.append(res == R.drawable.full_star ? 'F' : res == R.drawable.half_star ? 'H' : 'E');
        }
        return out.toString();
    }
}
