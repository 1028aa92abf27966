/*
 * Inflates a search result row and always shows the launcher icon in it, without reading the item
 * data.
 */
package com.vallemex.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.vallemex.photo.R;
import com.vallemex.photo.adapter.holder.ImageHolder;

public class SearchResultAdapter extends ArrayAdapter {

    private static String TAG = SearchResultAdapter.class.getSimpleName();

    /**
     * Set in the constructor from LayoutInflater.from; getView relies on it being non-null.
     */
    private LayoutInflater inflater;
    
    @Override
    public View getView(final int position, View source, ViewGroup parent) {
        ImageHolder holder = null;
        // A view without a holder tag is replaced by a freshly inflated row whose holder is stored
        // as its tag.
        if(source != null && source.getTag() != null) {
            // reuse view
            holder = (ImageHolder) source.getTag();
        } else {
            // new view
            source = inflater.inflate(R.layout.activity_search_result_item, null);
            
            holder = new ImageHolder();
            holder.thumbnail = (ImageView) source.findViewById(R.id.activity_search_result_item_imageview);
            source.setTag(holder);
        }
        
        holder.thumbnail.setImageResource(R.drawable.ic_launcher);

        return source;
    }
    
    /**
     * Protected: only subclasses or code in this package can create one. It passes resource 0,
     * since getView inflates the row itself.
     */
    protected SearchResultAdapter(Context context) {
        super(context, 0);
        // With no list passed, the adapter starts empty, and items arrive only through add or
        // other ArrayAdapter calls.
        inflater = LayoutInflater.from(context);
    }

}
