/*
 * Supplies one slider_item page per SliderUtils entry to a ViewPager and loads each page's image
 * with Picasso from its stored address. instantiateItem adds the page view to the container and
 * returns that same view as the page key. That is why isViewFromObject compares by identity and
 * destroyItem casts the key back to a View to remove it.
 */
package com.fenmenia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenmenia.R;
import com.fenmenia.SliderUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Slider pages, one image each.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<SliderUtils> sliderImg;

    public ViewPagerAdapter(List<SliderUtils> sliderImg, Context context) {
        this.sliderImg = sliderImg;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Read live from the list, so a change to it needs notifyDataSetChanged.
        return sliderImg.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.slider_item, container, false);
        ImageView imageView = view.findViewById(R.id.slider_image);
        Picasso.with(context)
                .load(sliderImg.get(position).getSliderImageUrl())
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
