/*
 * A pager adapter that builds a fresh page view for each position on demand. instantiateItem
 * inflates, fills and attaches the view and returns it as the page key, and destroyItem detaches
 * it. Because the key is the view itself, isViewFromObject is an identity check.
 */
package feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import daily.quiz.earn.money.R;

import java.util.List;

import model.Highlight;

/**
 * The pages of the highlights row: each highlight's picture and title.
 */
public class SlideAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<Highlight> slides;

    public SlideAdapter(Activity activity, List<Highlight> slides) {
        this.activity = activity;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added by hand below, as ViewPager expects
        // instantiateItem to do.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_slide_page, container, false);
        ((TextView) view.findViewById(R.id.text_view_slide_title)).setText(slides.get(position).getTitle());
        Glide.with(activity.getApplicationContext()).load(slides.get(position).getImage()).placeholder(R.drawable.bg_transparant).error(R.drawable.bg_transparant).into((ImageView) view.findViewById(R.id.image_view_slide));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
