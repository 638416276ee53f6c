/*
 * Shows a two-page swipeable help screen, one full-size image per page, with a close control that
 * finishes the activity. An inner PagerAdapter builds each page from a shared image layout. A
 * page-change listener keeps the two page labels in step with the current page: the label of the
 * selected page gets the darker gray and the other label the lighter one.
 */
package apply2.demo04.pachi_slot;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.R;

public class Activity_PachiSlotHelp extends FragmentActivity {

    private TextView _page0, _page1;
    /**
     * Kept so the anonymous page-change listener has the activity as a Context, because inside
     * that listener "this" is the listener itself.
     */
    private Activity_PachiSlotHelp _activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _activity = this;

        setContentView(R.layout.activity_pachi_slot_help);

        findViewById(R.id.close).setOnClickListener(view -> finish());

        _page0 = (TextView)findViewById(R.id.page0);
        _page1 = (TextView)findViewById(R.id.page1);

        ViewPager help = (ViewPager)findViewById(R.id.help);
        help.setAdapter(new HelpPagerAdapter(this));

        help.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only two pages exist, so any position other than 0 is treated as the second page
                // and its label is darkened.
                if (position == 0) {
                    _page0.setTextColor(ContextCompat.getColor(_activity, R.color.gray_800));
                    _page1.setTextColor(ContextCompat.getColor(_activity, R.color.gray_600));
                } else {
                    _page0.setTextColor(ContextCompat.getColor(_activity, R.color.gray_600));
                    _page1.setTextColor(ContextCompat.getColor(_activity, R.color.gray_800));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Supplies a fixed count of two pages and picks the drawable for each page from its position.
     */
    private class HelpPagerAdapter extends PagerAdapter {

        private final LayoutInflater _inflater;

        HelpPagerAdapter(Context context) {
            _inflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Inflated with attachToRoot false and then added by hand, because instantiateItem
            // must put the page into the container itself and return the page.
            ImageView image = (ImageView)_inflater.inflate(R.layout.layout_filling_image, collection, false);
            image.setImageResource(position == 0 ? R.drawable.help_space : R.drawable.help_space2);
            collection.addView(image);
            return image;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view is itself the key object returned by instantiateItem, so an identity
            // check is enough.
            return view == object;
        }
    }
}
