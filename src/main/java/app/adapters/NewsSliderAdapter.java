package app.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mActivity.NewsDetails;

import app.api.response.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of news cards. cardViews runs parallel to newsItems and holds the live card for each
 * position, or null while that page is not instantiated.
 */
public class NewsSliderAdapter extends PagerAdapter implements CardSource {

    private float elevation;
    NotificationItem selectedNews;
    private List<NotificationItem> newsItems = new ArrayList<>();
    private List<CardView> cardViews = new ArrayList<>();
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public float getElevation() {
        return elevation;
    }

    @Override
    public CardView getCard(int i) {
        return cardViews.get(i);
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    private void bindNewsView(NotificationItem item, View v) {
        TextView tv = (TextView) v.findViewById(R.id.titleView);
        TextView dt = (TextView) v.findViewById(R.id.dateView);
        ImageView iv = (ImageView) v.findViewById(R.id.imageNews);
        tv.setText(item.getTitle());
        dt.setText(item.getDate());
        // getImage is a drawable resource id.
        iv.setImageResource(item.getImage());

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.slider_adapter, container, false);

        container.addView(view);
        bindNewsView(newsItems.get(position), view);

        CardView cardView = (CardView) view.findViewById(R.id.cardView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is fixed when the page is created; the item is read when the card is
                // tapped.
                selectedNews = newsItems.get(position);
                Intent intent = new Intent(view.getContext(), NewsDetails.class);
                intent.putExtra("Date", selectedNews.getDate());
                intent.putExtra("title", selectedNews.getTitle());
                intent.putExtra("details", selectedNews.getDetails());
                intent.putExtra("image", selectedNews.getImage());
                view.getContext().startActivity(intent);
            }
        });
        // The base elevation is taken from the first card with a non-zero elevation and kept. The
        // maximum is eight times the base, e.g. 2 gives 16.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(elevation * 8);
        cardViews.set(position, cardView);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot, so getCard returns null for destroyed pages.
        cardViews.set(position, null);
    }
    /**
     * Both lists grow together, keeping each item and its card slot at the same index. The slot
     * stays null until the page is instantiated.
     */
    public void addItem(NotificationItem newsItem) {
        cardViews.add(null);
        newsItems.add(newsItem);
    }

}
