/*
 * Lists study-note documents and opens the tapped one in MuPDFActivity. A tap builds the file path
 * from stored preferences. When the file exists, an AsyncTask shows a progress dialog that cannot
 * be cancelled, asks ContentProviderImpl for a document Uri off the main thread, then dismisses
 * the dialog and starts the viewer with that Uri. The click handler and the task share the
 * "bookOpen" preference, and mDialog holds the one dialog that showProgressDialog creates and
 * dismissDialog closes.
 */
package com.quanenia.mtrobomateplus.learning.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.soldevia.security.impl.ContentProviderImpl;
import com.quanenia.mtdatamodellib.valueobjects.ProductContentDetailVo;
import com.quanenia.mtrobomateplus.R;
import com.quanenia.lorritra.MTPreferenceUtils;
import com.quanenia.lorritra.Utility;

import java.io.File;
import java.util.ArrayList;

public class StudyNotesAdapter extends RecyclerView.Adapter<StudyNotesAdapter.ViewHolder> {
    private Context mContext;
    /**
     * setData must supply this list before the RecyclerView counts or binds rows.
     */
    ArrayList<ProductContentDetailVo> mList;
    private Dialog mDialog;
    public StudyNotesAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<ProductContentDetailVo> list)
    {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.list_item_study_notes, parent, false);
        ViewHolder view = new ViewHolder(v);
        return view;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Utility.applyOpenSansTypface(mContext,holder.sNotes,mContext.getString(R.string.opensans_regular_2));
        holder.sNotes.setText(mList.get(position).getProductContentDisplayName());
        holder.sContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "bookOpen" preference blocks repeated taps while a document is opening. It
                // is set before any work and cleared here only when the file is missing or
                // no document Uri is obtained. After a successful open it stays true.
                if(!MTPreferenceUtils.getBoolean("bookOpen",false,mContext)){
                    MTPreferenceUtils.putBoolean("bookOpen",true,mContext);
                String strFolderLocation = MTPreferenceUtils.getString("pref_key_sdcard_location", "", mContext);
                // The path joins the stored storage folder, the current product code and the
                // item's relative file URL with the separator. For example, folder "/data/notes",
                // code "P1" and URL "ch1.pdf" give "/data/notes/P1/ch1.pdf".
                final String url = strFolderLocation+ File.separator+ Utility.getProductCode(mContext)+File.separator+mList.get(position).getProductContentFileUrl();
                File f = new File(url);
                // A missing file never reaches the background task, and the else branch shows a
                // toast instead.
                if(f.exists()) {
                new AsyncTask<Void,Void,Uri>(){

                        @Override
                        protected void onPreExecute() {
                            // Runs on the main thread before doInBackground, so the dialog is up
                            // before the lookup starts.
                            showProgressDialog(mContext.getResources().getString(R.string.please_wait));
                        }

                        @Override
                        protected Uri doInBackground(Void... params) {
                            Uri documentContent = null;
                            try {
                                // The provider is set up with read-only support and a fixed shared
                                // folder path and constant before the document is requested. Any
                                // exception leaves documentContent null.
                                ContentProviderImpl contentProvider = new ContentProviderImpl(mContext);
                                contentProvider.enableReadOnlySupport();
                                contentProvider.setSharedFolderPath("/mnt/sdcard/sample/");
                                contentProvider.setSharedFolderConstant("shared");
                                documentContent = contentProvider.getDocumentContent(url, mContext);
                            }catch (final Exception e){
                                e.printStackTrace();
                                MTPreferenceUtils.putBoolean("bookOpen",false,mContext);
                            }
                            return documentContent;
                        }

                        @Override
                        protected void onPostExecute(Uri uri) {
                            super.onPostExecute(uri);
                            // The dialog is dismissed before the viewer starts; a refused
                            // document (no Uri) opens no viewer.
                            dismissDialog();
                            if (uri == null) {
                                MTPreferenceUtils.putBoolean("bookOpen",false,mContext);
                                return;
                            }
                            // MuPDFActivity is started explicitly by class, with ACTION_VIEW and
                            // the provider's Uri as its data.
                            Intent intent = new Intent(mContext,
                                    MuPDFActivity.class);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            mContext.startActivity(intent);
                        }
                    }.execute();
                }else{
                    MTPreferenceUtils.putBoolean("bookOpen",false,mContext);
                    Utility.showToast(mContext,mContext.getResources().getString(R.string.al_no_pdf_exists), Toast.LENGTH_SHORT, Gravity.CENTER );
                }
            }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView sNotes;
        LinearLayout sContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            sNotes = (TextView) itemView.findViewById(R.id.txtNotes);
            sContainer = (LinearLayout) itemView.findViewById(R.id.study_notes_container);

        }
    }

    /**
     * Inflates the phone or larger-screen dialog layout, puts the message in its text view and
     * shows it with no title on a transparent background. setCancelable(false) stops back presses
     * from closing it, so only dismissDialog does.
     */
    private void showProgressDialog(String message) {
        LayoutInflater factory = LayoutInflater.from(mContext);
        View rootView;
        if (Utility.IsScreenTypeMobile(mContext)) {
            rootView = factory.inflate(
                    R.layout.dialogfragment_mobile, null, false);
        } else {
            rootView = factory.inflate(
                    R.layout.dialogfragment, null, false);
        }
        TextView tv = (TextView) rootView.findViewById(R.id.tvmessage);
        Utility.applyOpenSansTypface(mContext, tv,
                mContext.getString(R.string.opensans_regular_2));
        tv.setText(message);
        // Each call creates a new Dialog and overwrites mDialog, so dismissDialog reaches only the
        // most recent one.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(false);
        if (!mDialog.isShowing())
            mDialog.show();
    }

    /**
     * Does nothing when no dialog is showing, and clears mDialog so a second call has no effect.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDialog = null;
    }

}
