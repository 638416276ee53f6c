/*
 * Shows a paged gallery of the DocImageInfo list passed in the launching Intent, coloured by the
 * template number saved in preferences. onCreate binds the views, reads the list and template,
 * hands the list to DownLoadImageSettingScrollView to fill CustomGalleryScrollView, and registers
 * itself for scroll events. Each finished scroll copies the view's current page into
 * m_sCurrentPage, and ResetBochi redraws the row of page dots and the caption from it. onDestroy
 * clears the view's image list and recycles every cached bitmap.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import roukiru.RLib.RAlertDialog;
import roukiru.RLib.RFileOperater;
import roukiru.RLib.RPreferences;

import timber.log.Timber;

public class Activity_GalleryScrollView extends Activity implements
		AdapterView.OnItemClickListener, CustomGalleryScrollView.OnScrollEvent
{
	private Activity m_Activity;

	// 個別のRFileOperaterです
	private RFileOperater m_RFile = null;

	// テンプレート判別番号です。（１；デフォルト）
	private int m_nTemplateNum = 0;

	// 個別のRPreferencesです
	private RPreferences m_RPref = null;

	private Context m_context;

	private Object m_object = new Object();

	private LinearLayout m_Layout;

	private RelativeLayout m_LayoutTitle;

	private LinearLayout m_bochiLayout;

	/**
	 * One-based index of the shown image; ResetBochi subtracts one to address m_aryImage and the
	 * dot row.
	 */
	private int m_sCurrentPage = 1;

	private boolean m_bIsScrollEnable = true;

	private CustomGalleryScrollView m_CustomGalleryScrollView = null;

	private ProgressBar m_progressBar;

	private TextView m_textScrollView;

	private ArrayList<DocImageInfo> m_aryImage = null;

	private Handler m_handler = new Handler();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_scrollview_main);

		// Views must be bound and the context fields set before the template colours and the
		// loader task below use them.
		setFindView();
		Initialize();

		// Intentを引き取る
		Intent intent = this.getIntent();
		m_aryImage = (ArrayList<DocImageInfo>) intent
				.getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));

		// テンプレートナンバーを取得
		m_RPref = new RPreferences(m_Activity,
				m_Activity.getString(R.string.PRE_NAME), Context.MODE_PRIVATE);
		// Falls back to template 1 when no number has been saved.
		m_nTemplateNum = m_RPref.GetPreferencesInt(
				m_Activity.getString(R.string.PRE_KEY_TEMPLATE_NO),
				1);

		// テンプレートを設定
		m_Layout.setBackgroundColor(DefShopapp.GetStringColorThinBackground(
				m_Activity, m_nTemplateNum));
		m_bochiLayout.setBackgroundColor(DefShopapp
				.GetStringColorDarkBackground(m_Activity, m_nTemplateNum));
		m_LayoutTitle.setBackgroundColor(DefShopapp
				.GetStringColorDarkBackground(m_Activity, m_nTemplateNum));

		m_CustomGalleryScrollView.setBackgroundColor(DefShopapp
				.GetStringColorThinBackground(m_Activity, m_nTemplateNum));

		// 表示できる画像がない場合はダイアログを表示して閉じる
		if (m_aryImage.isEmpty())
		{
			RAlertDialog.RMessageBox(m_Activity, getString(R.string.STR_MSG_ERROR),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					});
			return;
		}

		// 画像設定処理
		DownLoadImageSettingScrollView dlissv = new DownLoadImageSettingScrollView(
				m_context, m_aryImage, m_CustomGalleryScrollView);
		dlissv.execute();

		// Without this registration onScrollEnd never runs, so the dots and caption would stay on
		// the first page.
		m_CustomGalleryScrollView.SetOnScrollEvent(Activity_GalleryScrollView.this);

		// Draws the starting dots and caption for page 1 before any scroll has happened.
		ResetBochi();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{

		super.onWindowFocusChanged(hasFocus);
		Timber.d(m_CustomGalleryScrollView.getWidth() + ":"
				+ m_CustomGalleryScrollView.getHeight());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
	}

	public void setFindView()
	{
		m_CustomGalleryScrollView = (CustomGalleryScrollView) findViewById(R.id.CustomGalleryScrollView);
		m_Layout = (LinearLayout) findViewById(R.id.Layout_ScrollView);
		m_LayoutTitle = (RelativeLayout) findViewById(R.id.scrollviewgalleryTitle);
		m_bochiLayout = (LinearLayout) findViewById(R.id.Layout_bochi);
		m_textScrollView = (TextView) findViewById(R.id.textscrollview);
	}

	/**
	 * 初期設定をおこないます
	 */
	public void Initialize()
	{
		m_Activity = this;
		m_context = this;
		m_RFile = new RFileOperater(getApplicationContext());
	}

	/**
	 * Rebuilds the page indicator from scratch and shows the caption of the current image.
	 */
	private void ResetBochi()
	{
		// ぽち表示の設定
		LinearLayout layout_bochi = (LinearLayout) findViewById(R.id.Layout_bochi);

		// A single image gets no dot row; it is hidden with GONE so it takes no space.
		if (1 < m_aryImage.size())
		{
			layout_bochi.setVisibility(View.VISIBLE);

			// Dots from the previous call are dropped so each call leaves exactly one dot per
			// image.
			layout_bochi.removeAllViews();

			int sPage;
			for (int sIndex = 0; sIndex < m_aryImage.size(); sIndex++)
			{
				// カレントの画像はぽち白く表示させる
				TextView tv = new TextView(this);
				// Maps the one-based page to a zero-based dot index, keeping page 0 at index 0;
				// page 3 lights dot 2, while page 0 and page 1 both light dot 0.
				if (m_sCurrentPage - 1 < 0)
				{
					sPage = m_sCurrentPage;
				} else
				{
					sPage = m_sCurrentPage - 1;
				}

				if (sIndex == sPage)
				{
					tv.setText("●");
					tv.setTextColor(Color.parseColor("white"));
					tv.setTextSize(10.0F);
				} else
				{
					tv.setText("●");
					tv.setTextColor(Color.parseColor("gray"));
					tv.setTextSize(10.0F);
				}

				// Each dot is a 14dp square with 2dp padding on left, top and right, converted to
				// pixels for the screen density.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						Utility.DP2Pixel(m_context, 14),
						Utility.DP2Pixel(m_context, 14));
				tv.setLayoutParams(params);

				tv.setPadding(Utility.DP2Pixel(m_context, 2),
						Utility.DP2Pixel(m_context, 2),
						Utility.DP2Pixel(m_context, 2), 0);
				layout_bochi.addView(tv);
			}
		} else
		{
			layout_bochi.setVisibility(View.GONE);
		}

		// The caption uses the same one-based page minus one as the list index.
		try
		{
			((TextView) findViewById(R.id.textscrollview))
					.setText(m_aryImage.get(m_sCurrentPage - 1).m_strImageCaption);

		} catch (ArrayIndexOutOfBoundsException e)
		{
			((TextView) findViewById(R.id.textscrollview))
			.setText(m_aryImage.get(0).m_strImageCaption);
			// When the lookup throws, the first caption is shown, the page is reset to 1 and the
			// dots are rebuilt so the white dot matches that caption.
			m_sCurrentPage = 1;
						
			ResetBochi();
		}
	}

	@Override
	public void onScrollStart()
	{
	}

	@Override
	public void onScrollEnd()
	{
		// カレントページ数を取得
		m_sCurrentPage = m_CustomGalleryScrollView.getCurrentPage();
		ResetBochi();
	}

	@Override
	public void onChangePage(int sPageIndex)
	{
	}
	@Override
	public void onDestroy()
	{
		// Image views are cleared before the bitmaps they may be showing are recycled below.
		m_CustomGalleryScrollView.ImageViewListClear();
		m_CustomGalleryScrollView = null;
		for (DocImageInfo stmp : m_aryImage)
		{
			if (null != stmp.m_bmpTmp)
			{
				// Entries whose bitmap was never loaded are skipped.
				stmp.m_bmpTmp.recycle();
			}
		}
		m_Layout = null;
		m_bochiLayout = null;
		finish();
		System.gc();
		System.out
				.println("GarreryScrollView is called onDestory and doing listClear!!");
		super.onDestroy();
	}
}
