/*
 * Shows a dropdown popup, anchored below a button, that lists several links (LinkVO), one row each
 * with a tooltip label and a type icon. When a row is tapped the popup closes and the chosen
 * LinkVO is passed to the registered IResourceClick. The constructor inflates the layout, scales
 * the popup to screen density, wires the list and adapter, and registers a broadcast receiver. The
 * popup and the adapter share the list reference passed to setData. setData must run before
 * showHidePopup or a row tap, and setListner before a row tap; destory dismisses the popup and
 * unregisters the receiver.
 */
package bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookreader.interfaces.IResourceClick;
import bookreader.interfaces.LinkVO;
import bookreader.utils.PlayerUIConstants;

import com.quanenia.selsarex.R;
import com.quanenia.mtdatamodellib.interfaces.IDestroyable;

import java.util.ArrayList;

public class MultiLinkPopup implements IDestroyable, AdapterView.OnItemClickListener{
	private Context mContext;
	
	/**
	 * Holds densityDpi as a float, not a density factor, so it is divided by BASE_DPI when
	 * scaling.
	 */
	float mDeviceDensity;
	
	Typeface mTypeFace;

	private View mView;

	/**
	 * Base popup width in density-independent units; initView replaces it with the scaled pixel
	 * width.
	 */
	int mWidth = 250;

	private ListView mLstFilter;

	private MultilinkAdapter mAdpater;

	private ArrayList<LinkVO> mList;

	private IResourceClick mListner;

	RelativeLayout mHolderLayout;

	private PopupWindow mResourcesTypePopup;

	public MultiLinkPopup(Context con) {
		mContext = con;
		initView(mContext);
	}

	/**
	 * Builds the popup once per instance; everything here is reused across show and hide cycles.
	 */
	private void initView(Context con) {

		mDeviceDensity = con.getResources().getDisplayMetrics().densityDpi;

		// Scales the base width by densityDpi / BASE_DPI, e.g. on a screen at twice BASE_DPI, 250
		// becomes 500 px.
		mWidth = (int) ((float) mWidth
				* (mDeviceDensity * 1.0f / (PlayerUIConstants.BASE_DPI * 1.0f)));

		
		LayoutInflater layoutInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.multilink_holder, null);

		// The initial height of 0.88 × width (440 px for a 500 px width) matches the
		// three-or-more-items case in showHidePopup.
		mResourcesTypePopup = new PopupWindow(mView, mWidth, (int) (mWidth * 0.88f));
		mResourcesTypePopup.setContentView(mView);

		mLstFilter = (ListView) mView.findViewById(R.id.multi_link_listview);
		mHolderLayout = (RelativeLayout) mView.findViewById(R.id.holderlayout);

		mLstFilter.setDividerHeight(1);
		
		mLstFilter.setOnItemClickListener(this);

		// Outside-touchable plus focusable lets a tap outside the popup, or the back key, dismiss
		// it.
		mResourcesTypePopup.setOutsideTouchable(true);
		mResourcesTypePopup.setFocusable(true);

		mAdpater = new MultilinkAdapter(mContext);
		

		// A non-null background drawable is what allows outside-touch dismissal to take effect on
		// a PopupWindow.
		mResourcesTypePopup.setBackgroundDrawable(new BitmapDrawable());
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in destory, so every instance must be destroyed to
		// release the registration.
		mContext.registerReceiver(onMultiLinkConfigChange, filter);
	}

	private void close() {

		if ((mResourcesTypePopup != null)) {

			mResourcesTypePopup.dismiss();
		}
	}
	
	/**
	 * Stores the same list reference for onItemClick and the adapter, so row positions map
	 * directly onto mList indexes.
	 */
	public void setData(ArrayList<LinkVO> listofmultilink) {
		
		mList = listofmultilink;
		
		mAdpater.setdata(listofmultilink);
		mLstFilter.setAdapter(mAdpater);
	}
	

	/**
	 * Toggles the popup: if it is showing it is dismissed, otherwise it is resized by item count
	 * and shown below btn; mList must already be set.
	 */
	public void showHidePopup(Button btn){
		
		if (mResourcesTypePopup.isShowing()) {
			
			mResourcesTypePopup.dismiss();
		} else {
			
		// Height follows the row count: with a 500 px width, one item gives (int)(290.0)/2 = 145,
		// two give 290, and three or more give 440 (the list scrolls).
		if(mList.size()==1) {
			
		    mResourcesTypePopup.setWidth(mWidth);
			mResourcesTypePopup.setHeight((int) (mWidth * 0.58f)/2);	
		} else if(mList.size()==2){

			mResourcesTypePopup.setWidth(mWidth);
			mResourcesTypePopup.setHeight((int) (mWidth * 0.58f));
		}else{
			
			mResourcesTypePopup.setWidth(mWidth);
			mResourcesTypePopup.setHeight((int) (mWidth * 0.88f));
		}
			// Shifts the popup left by 3% of its width (−15 px for 500 px) and down 3 px relative
			// to the button.
			mResourcesTypePopup.showAsDropDown(btn,-(int) (mWidth * 0.03f),3);
		
		}
	}

	/**
	 * Returns the view's on-screen bounds, e.g. a 100×40 view at (20, 300) gives Rect(20, 300,
	 * 120, 340); returns null for a null view or when the location lookup throws.
	 */
	public Rect locateView(View v) {
		int[] loc_int = new int[2];
		if (v == null){
			return null;
		}
		try {
			v.getLocationOnScreen(loc_int);
		} catch (NullPointerException npe) {
			return null;
		}
		Rect location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}

	public void setHidePopup() {
		if (mResourcesTypePopup.isShowing()) {
			
			mResourcesTypePopup.dismiss();
		}
	}

	public void onClick(int postion) {
		mResourcesTypePopup.dismiss();
	}

	public void closePopup() {
		if (mResourcesTypePopup != null) {
			
			mResourcesTypePopup.dismiss();
		}
	}

	/**
	 * After this the popup field is null, so showHidePopup, setHidePopup, onClick, onItemClick and
	 * dismiss must not be called afterwards.
	 */
	@Override
	public void destory() {

		if (mResourcesTypePopup != null) {

			mResourcesTypePopup.dismiss();
		}

		mResourcesTypePopup = null;
		// mView is nulled below, so a second destory call skips unregisterReceiver, which would
		// otherwise throw for a receiver that is no longer registered.
		if (mView != null) {
			mContext.unregisterReceiver(onMultiLinkConfigChange);
		}
		mView = null;
	}
	
	public void setListner(IResourceClick linkManager){
		
		mListner = linkManager; 
	}

	/**
	 * arg2 is the tapped row position; it indexes mList because the adapter renders that same
	 * list.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		mResourcesTypePopup.dismiss();
		
		if(mLstFilter != null){
			
			// Requires setListner to have been called; mListner is not null-checked.
			mListner.onLinkClick(mList.get(arg2));
			
		}
	}
	
	/**
	 * Renders each LinkVO as a row, reusing recycled row views through a holder stored in the view
	 * tag.
	 */
	private class MultilinkAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private int selectPostion = 0;
		private ArrayList<LinkVO> mDatalist;

		public MultilinkAdapter(Context con) {
			mContext = con;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setSelectPostion(int postion) {
			selectPostion = postion;
		}

		public void setdata(ArrayList<LinkVO> data) {
			mDatalist = data;
		}

		@Override
		public int getCount() {
			return mDatalist.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The typeface, text case and 30 sp size are applied only when a row is first inflated;
		 * recycled rows keep them.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			viewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.multi_link_resource_list_item, null);
				holder = new viewHolder();

				holder.txtname = (TextView) convertView
						.findViewById(R.id.resource_text);

				holder.imgType = (TextView) convertView
						.findViewById(R.id.resourcetype_icon);
				holder.imgType.setTypeface(mTypeFace);
				holder.imgType.setAllCaps(false);
				holder.imgType
						.setTextSize(30.0f);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			if (mDatalist.get(position) != null) {

				String tooltip = mDatalist.get(position).getTooltip();

				holder.txtname.setText(tooltip);
				
				// Picks the icon text and background colour from the link type; each case pairs a
				// PlayerUIConstants text with its matching colour.
				switch (mDatalist.get(position).getType()) {
				case VIDEO:

					holder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_TEXT);

					holder.imgType
							.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_VIDEO_IC_UNSELECTED_BGC);

					break;

				case IMAGE:

					holder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_TEXT);

					holder.imgType
							.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_IMAGE_IC_UNSELECTED_BGC);

					break;

				case HTML_WRAP:					
					holder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_TEXT);

					holder.imgType
							.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_ACTIVITY_IC_UNSELECTED_BGC);

					break;

				case WEB_ADDRESSES:

					holder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_TEXT);

					holder.imgType
							.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_WEBLINK_IC_UNSELECTED_BGC);

					break;

				case AUDIO:

					holder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_TEXT);

					holder.imgType
							.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_AUDIO_IC_UNSELECTED_BGC);

					break;
				case JUMP_TO_BOOK:

					holder.imgType
							.setText(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_IC_TEXT);

					holder.imgType
							.setBackgroundColor(PlayerUIConstants.BD_RESOURCES_JUMP_TO_BOOK_UNSELECTED_BGC);

					break;

				default:
					break;
				}

			}

			return convertView;
		}

		class viewHolder {

			TextView txtname;
			TextView imgType;
		}
	}

	/**
	 * Registered with an empty IntentFilter in initView; onReceive has no body.
	 */
	BroadcastReceiver onMultiLinkConfigChange = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent intent) {
		}
	};

	public void dismiss() {
		mResourcesTypePopup.dismiss();
	}
}
