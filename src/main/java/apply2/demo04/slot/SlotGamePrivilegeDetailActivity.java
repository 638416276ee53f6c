/*
 * Shows the detail page for one slot game prize from a DocPamphletInfo passed as a serializable
 * intent extra. The view colours come from DefShopapp helpers keyed by the stored template number,
 * so the background, text and link colours change together. The title, description and optional
 * image are then filled from the document.
 */
package apply2.demo04.slot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apply2.demo04.DefShopapp;
import apply2.demo04.DocPamphletInfo;
import apply2.demo04.HttpRequest;
import apply2.demo04.R;

import com.squareup.picasso.Picasso;

import roukiru.RLib.RPreferences;

/**
 ** スロットゲーム：景品の説明
 ** m_strTitle   :タイトル
 ** m_strText    :説明
 ** m_aryImage[0]:画像
 */
public class SlotGamePrivilegeDetailActivity extends Activity {
    ///////////////////////////////////////////////////////
    ///
    /// life cycle
    ///
    ///////////////////////////////////////////////////////
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );

        // レイアウト
        this.setContentView( R.layout.activity_slot_game_privilege_detail );

        // データ
        DocPamphletInfo doc = (DocPamphletInfo)this.getIntent().getSerializableExtra( this.getString( R.string.INTENT_EXTRA_KEY_PAMPHLET_INFO ) );
        RPreferences rPrefs   = new RPreferences( this, this.getString( R.string.PRE_NAME ), Context.MODE_PRIVATE );
        // The template number falls back to 1 when no value is stored, and every colour chosen
        // below depends on it.
        int templateNo        = rPrefs.GetPreferencesInt( this.getString( R.string.PRE_KEY_TEMPLATE_NO ), 1 );

        // 背景色
        View vwRoot = this.findViewById( R.id.root );
        vwRoot.setBackgroundColor( DefShopapp.GetStringColorThinBackground(this, templateNo) );

        // タイトル
        TextView txvTitle = (TextView)this.findViewById( R.id.title );
        txvTitle.setTextColor( DefShopapp.GetStringColorThinMainText(this, templateNo) );
        txvTitle.setText( doc.m_strTitle );

        // 本文
        TextView txvDescription = (TextView)this.findViewById( R.id.description );
        txvDescription.setTextColor( DefShopapp.GetStringColorThinMainText(this, templateNo) );
        txvDescription.setText( doc.m_strText );

        // 本文中のリンク
        Linkify.addLinks( txvDescription , Linkify.ALL );
        txvDescription.setLinkTextColor( DefShopapp.GetStringColorThinMainText(this, templateNo) );

        // 画像
        if( !doc.m_aryImage.isEmpty() ) {
            ImageView imaImage = (ImageView) this.findViewById(R.id.image);
            Picasso.with(this)
                    .load( HttpRequest.GetDownloadImgURL(doc.m_aryImage.get(0).m_strImageURLPath) )
                    .into(imaImage);
        }
	}
}
