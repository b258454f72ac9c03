/*
 * List adapter that draws each item as an album or a video row from one shared layout, reusing a
 * recycled row when one is given. Albums get a light gray bordered cover loaded from the Facebook
 * picture URL for their object id and a footer counting their photos. Any item that is not an
 * Album is cast to Video and gets its thumbnail, center crop and the video footer icon. A blank
 * name or title falls back to the title set by setDefaultTitle, and each row is tagged with its
 * item so the item can be read back from the view.
 */
package com.elririo.ui.container;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.model.Album;
import com.elririo.model.Video;
import com.elririo.ui.Drawable2;
import com.elririo.ui.Layout2;
import com.elririo.ui.StringResources;
import com.elririo.ui.ViewIds;
import com.elririo.ui.view.StackedPhotoLoaderImageView;
import com.elririo.utils.BitmapUtils;
import com.elririo.utils.TextHelper;

public class MediaListAdapter extends ListAdapterBase {

    private Context context;
    /**
     * Shown when an album name or video title is blank; it stays null until setDefaultTitle is
     * called.
     */
    private String defaultTitle;

    public MediaListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Get album cover picture from Facebook
     *
     * @param obj build url from object id
     * @return
     * 		return the url of album picture
     */
    private String albumCoverUrl(Album obj) {
        return BitmapUtils.getFacebookPictureUrl(obj.getObjectId());
    }

    public void setDefaultTitle(String title) {
        this.defaultTitle = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Layout2.menu_list_item_facebook, parent, false);

        }
        StackedPhotoLoaderImageView image = (StackedPhotoLoaderImageView) convertView.findViewById(ViewIds.icon);
        // Videos keep this empty footer text and only change the icon; albums replace it with the
        // photo count.
        String subtitle = "";
        int footerIcon = Drawable2.icon_camera;

        if (items.get(position) instanceof Album) {
            Album album = (Album) items.get(position);

            ((TextView) convertView.findViewById(ViewIds.title)).setText(TextHelper.isBlank(album.getName()) ? defaultTitle : album.getName());
            ((TextView) convertView.findViewById(ViewIds.description)).setText(album.getDescription());

            image.setBorderColor(Color.LTGRAY); //set light gray border for image
            image.setBackgroundResource(0);
            String url = albumCoverUrl(album);
            image.loadImage(url, 0);
            //set footer
            subtitle = TextHelper.formatMessage(context.getResources().getString(StringResources.howmany_photos), album.getSize());
        } else {
            // Items must be Album or Video, since every item that is not an Album goes through
            // this cast.
            Video video = (Video) items.get(position);

            ((TextView) convertView.findViewById(ViewIds.title)).setText(TextHelper.isBlank(video.getTitle()) ? defaultTitle : video.getTitle());

            ((TextView) convertView.findViewById(ViewIds.description)).setText(video.getDescription());
            image.setBorderRatio(320);
            image.setStackLayer(0);
            String url = video.getThumbnailUrl();
            image.loadImage(url, 0);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            footerIcon = Drawable2.icon_video;
        }

        ((TextView) convertView.findViewById(ViewIds.footer)).setText(subtitle);
        ((TextView) convertView.findViewById(ViewIds.footer)).setCompoundDrawablesWithIntrinsicBounds(footerIcon, 0, 0, 0);

        // The tag is overwritten on every bind, so a recycled row always points at the item it now
        // shows.
        convertView.setTag(items.get(position));
        return convertView;
    }

}
