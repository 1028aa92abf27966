/*
 * Row adapter for SharedListActivity's list of ShareVO items. Each row shows a file or folder
 * icon, the share URL as a tappable link, the view count, the formatted expiry date and an unshare
 * button. Rows are recycled through a RecordHolder kept in the view's tag, and each bind attaches
 * a fresh UnshareClickListener holding the row's position, which the confirmation dialog and
 * UnshareTask later use to find and remove the item.
 */
package com.vallemex.photo;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallemex.photo.adapter.holder.RecordHolder;
import com.vallemex.photo.model.ShareVO;
import com.vallemex.photo.util.DateUtils;

import java.util.List;

final class SharedListAdapter extends ArrayAdapter {

    final SharedListActivity activity;
    Context context;
    /**
     * Refers to the same list passed to ArrayAdapter, so adapter.remove in UnshareTask also
     * removes from it and positions read here keep matching the rows.
     */
    final List items;
    private LayoutInflater inflater;

    public SharedListAdapter(SharedListActivity activity, Context context, List items) {
        super(context, R.layout.activity_shared_list_item, items);

        this.activity = activity;
        this.context = context;
        this.items = items;
        // The inflater is looked up once per adapter from the context that ArrayAdapter stores.
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A view without a tag was not built by this adapter, so a new row is inflated instead of
        // reusing it.
        if (convertView == null || convertView.getTag() == null) {
            // 行の画面を作成
            convertView = inflater.inflate(R.layout.activity_shared_list_item, null);

            // レコードを作成し、各要素の参照を保存する
            RecordHolder listItemHolder = new RecordHolder();
            listItemHolder.thumbnail = ((ImageView) convertView.findViewById(R.id.activity_drawer_share_imageview));
            listItemHolder.name= ((TextView) convertView.findViewById(R.id.activity_drawer_share_url));
            listItemHolder.date = ((TextView) convertView.findViewById(R.id.activity_drawer_share_viewed));
            listItemHolder.size = ((TextView) (convertView.findViewById(R.id.activity_drawer_share_expire_date)));
            listItemHolder.menuButton = ((ImageButton) convertView.findViewById(R.id.activity_drawer_share_undo));
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(listItemHolder);
        }
        // レコードを取得
        final RecordHolder rowView = (RecordHolder) convertView.getTag();

        // サムネイルを表示
        if (((ShareVO) items.get(position)).isDir) rowView.thumbnail.setImageResource(R.drawable.shared_unshare_icon_folder);
        else rowView.thumbnail.setImageResource(R.drawable.shared_unshare_icon_file);

        // 共有URLをリンクとして表示
        rowView.name.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the anchor into a URLSpan, which the LinkMovementMethod set just
        // above makes tappable.
        rowView.name.setText(Html.fromHtml("<a href='" + ((ShareVO) items.get(position)).url + "'>" + ((ShareVO) items.get(position)).url + "</a>"));
        // For example, a views value of 3 shows as "3 times viewed".
        rowView.date.setText(((ShareVO) items.get(position)).views + " times viewed");

        //日付をフォーマット
        String formatText = DateUtils.formatDate(((ShareVO) items.get(position)).expDate);
        // The holder's size field is the expire-date TextView, so the expiry date is shown in it.
        rowView.size.setText(formatText);

        // 共有解除ボタンのリスナーを設定
        rowView.menuButton.setOnClickListener(new UnshareClickListener(this, position));

        // A new listener is set on every bind, so a recycled button never keeps the position of
        // the row it showed before.
        return convertView;
    }
}
