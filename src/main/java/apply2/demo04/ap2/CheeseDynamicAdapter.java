/*
 * Adapts a list of DocMenuInfo entries for a draggable grid, rendering each one as a title, an
 * icon, a "new" badge and optional border and shadow. The constructor picks the title colour and
 * the default shadow setting from the billboard's top background colour, then resolves each item's
 * icon from built-in resources or, failing that, starts a download whose callback stores the
 * bitmap and refreshes the grid. getView reuses cell views through a CheeseViewHolder kept in the
 * view tag, and the holder's build method applies one item's state to the cell.
 */
package apply2.demo04.ap2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocMenuInfo;
import apply2.demo04.ImageDownloadTask;
import apply2.demo04.R;
import apply2.demo04.manager.ResourceManager2;
import apply2.demo04.model.Billboard;
import apply2.demo04.server.ServerInfo;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import timber.log.Timber;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {
    private Context mContext;

    private boolean isDisplayShadow;
    private int TEXT_COLOR_DARK;
    private int TEXT_COLOR_THIN;

    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        mContext = context;

        // The items must all be DocMenuInfo instances; the loop below reads each element as one,
        // so any other element type fails there with a ClassCastException.
        List<DocMenuInfo> itemList = (List<DocMenuInfo>) items;

        TEXT_COLOR_DARK = ResourceManager2.GetInstance().GetAppHoldData().TEXT_COLOR_DARK;
        Billboard billboard = ResourceManager2.GetInstance().GetAppHoldData().getBillboard();
        String color = billboard.topBackgroundColor;
        Timber.d("color : " + color);
        // Only these three exact lowercase hex strings are matched; for any other value
        // TEXT_COLOR_THIN keeps its default 0 (a fully transparent colour) and isDisplayShadow
        // stays false.
        if (color.equals("8b8b8b")) {
            this.TEXT_COLOR_THIN = Color.WHITE;
            this.isDisplayShadow = false;
        } else if (color.equals("ffffff")) {
            this.TEXT_COLOR_THIN = Color.BLACK;
            this.isDisplayShadow = false;
        } else if (color.equals("000000")) {
            this.TEXT_COLOR_THIN = Color.WHITE;
            this.isDisplayShadow = true;
        }

        for( DocMenuInfo info : itemList ) {

            // The lookup is given TEXT_COLOR_DARK, and a null result is what sends the item to the
            // server download below.
            info.m_iconBitmap =DefShopapp.GetModuleIconResourceID(this.mContext.getResources(),info.m_strIconID,TEXT_COLOR_DARK);
            if(info.m_iconBitmap==null)
            {
                // アイコンが内蔵リソースに無い場合はサーバーから取得する
                String strIconResourcePath = ServerInfo.getResourcePathWithoutSlash()+info.m_strIconPath;

                // The callback gets back the same DocMenuInfo it was created with; only a non-null
                // bitmap is stored and triggers a redraw, so a failed download leaves the icon
                // empty.
                new ImageDownloadTask<>(info, (info1, bitmap) -> {
                    if(bitmap!=null)
                    {
                        info1.m_iconBitmap =bitmap;
                        notifyDataSetChanged();
                    }
                }).execute(strIconResourcePath);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        // A null convertView means no cell is available for reuse, so one is inflated and its
        // holder is cached in the tag; recycled cells reuse the holder found there.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        holder.build((DocMenuInfo) getItem(position));

        return convertView;
    }

    private class CheeseViewHolder {
        private TextView titleText;
        private ImageView image;
        private ImageView imageNew;
        private ImageView imgShadow;
        private View viewBorder;

        private CheeseViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.item_title);
            // The title colour is the same for every cell, so it is set once per new holder
            // instead of on each build.
            titleText.setTextColor(TEXT_COLOR_THIN);
            image = (ImageView) view.findViewById(R.id.item_img);

            imageNew = view.findViewById(R.id.newIcon_img);

            imgShadow = view.findViewById(R.id.shadow_img);
            viewBorder = view.findViewById(R.id.border);
        }

        void build(DocMenuInfo item) {
            // A null or empty name still sets the text explicitly, so a recycled cell never keeps
            // the previous item's title.
            if(item.m_strModuleName !=null && item.m_strModuleName.length() > 0) {
                titleText.setText(item.m_strModuleName);
            } else {
                titleText.setText("");
            }

            // m_strIconID must be non-null here. A non-empty ID with a download still pending
            // shows a null bitmap until notifyDataSetChanged rebinds the cell.
            if(item.m_strIconID.length()!=0) {
                image.setImageBitmap(item.m_iconBitmap);
            } else {
                image.setImageBitmap(null);
            }

            if (item.m_bUpdate) {
                imageNew.setVisibility(View.VISIBLE);
            } else {
                imageNew.setVisibility(View.GONE);
            }

            // Bordered is checked first, so an item that reports both flags is drawn with a
            // border, a shadow and a white icon background.
            if(item.isCustomBordered()){
                viewBorder.setVisibility(View.VISIBLE);
                imgShadow.setVisibility(View.VISIBLE);

                image.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            }else if(item.isCustomNotBordered()){
                viewBorder.setVisibility(View.GONE);
                imgShadow.setVisibility(View.GONE);

                image.setBackgroundColor(Color.TRANSPARENT);
            }else {
                // When neither flag is set, there is no border, and the shadow and the white image
                // background follow isDisplayShadow, which the constructor chose from the
                // billboard colour.
                viewBorder.setVisibility(View.GONE);
                if (isDisplayShadow) {
                    image.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    imgShadow.setVisibility(View.VISIBLE);
                } else {
                    image.setBackgroundColor(Color.TRANSPARENT);
                    imgShadow.setVisibility(View.GONE);
                }
            }
        }
    }
}
