package bookreader.views.stickynote;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bookreader.interfaces.HighlightVO;
import bookreader.interfaces.IStickyNoteDialogListener;

import com.quanenia.selsarex.R;
import com.quanenia.lorritra.Utility;

/**
 * Popup for viewing a highlight's sticky note. It cannot be dismissed with back, so the Cancel
 * button is the only control left enabled for closing it.
 */
public class StickyNoteDialog extends Dialog implements
	android.view.View.OnClickListener {
    
    public static final int REQUEST_CODE = 500;

    /*
     * Highlight data shown in the popup.
     */
    private HighlightVO _data;

    /*
     * Selected sticky note is important or not value is stored in this variable.
     */
    private boolean _impStatusBeforeChange;

    /*
     * Sticky note dialog listener instance.
     */
    private IStickyNoteDialogListener mListener;

    /*
     * Context instance, used for hiding the keyboard.
     */
    private Context _context;

    /*
     * Delete button instance initialization.
     */
    private Button _btnDelete;

    /*
     * Important button instance initialization.
     */
    private TextView _btnImportant;

    /*
     * Share with button instance initialization.
     */
    private TextView _btnShareWith;

    /*
     * Save button instance initialization
     */
    private Button _btnSave;

    /*
     * Cancel button instance initialization.
     */
    private Button _btnCancel;

    /*
     * Edit text instance initialization.
     */
    private EditText _edtUserNote;

    /*
     * Text view instance for setting highlight text data.
     */
    private TextView _tvHighilightData;

    /*
     * Share layout relative layout instance initialization for checking is visible or not.
     */
    private RelativeLayout _shareLayout;

    /*
     * Important button holder relative layout instance.
     */
    private RelativeLayout _importantBtnHolder;

    /*
     * Sharing layout holder relative layout instance.
     */
    private RelativeLayout _sharingLayoutContainer;

    /*
     * These two are text view instance variables used for setting labels.
     */
    private TextView _txtImpText, _txtViewShareWith;

    /*
     * Out to right animation instance initialization.
     */
    private Animation outToRight;

    private String currentResPath = "";

    /*
     * Sticky note database manipulation helper class instance.
     */
    StickyNoteHelper _stickyNoteHelper;

    /*
     * Whether the note is the current user's own, which the user may edit.
     */
    private boolean _isCurrentUserCreated;


    /**
     * Order matters: the layout must be set before initView looks up views, and applySetting needs
     * the views from initView. _data must be assigned before setData, which reads it without a
     * null check in setStartState.
     */
    public StickyNoteDialog(Context context, int theme,
	    IStickyNoteDialogListener iStickyNoteDialogListener,
	    HighlightVO highlightVO, boolean isclassassociated,
	    boolean isCurrentUserCreated) {
	super(context, theme);
	_context = context;
	setContentView(R.layout.player_note_popupup);
	// Back and outside touches do not close the dialog.
	setCancelable(false);
	_stickyNoteHelper = new StickyNoteHelper(context);
	WindowManager.LayoutParams WMLP = getWindow()
		.getAttributes();
	WMLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
	// Light dim behind the centred dialog.
	WMLP.dimAmount = 0.2f;
	initView();
	if(_context.getResources().getBoolean(R.bool.show_highlight_search))
	{
	    applySetting();
	}
	outToRight = AnimationUtils.loadAnimation(getContext(),
		R.anim.out_to_right);
	_data = highlightVO;
	_isCurrentUserCreated = isCurrentUserCreated;
	setData();
	mListener = iStickyNoteDialogListener;
    }

    private void applySetting() {
	_shareLayout.setVisibility(View.INVISIBLE);
    }

    private void initView() {
	_btnDelete = (Button) findViewById(R.id.btnDelete);
	_btnImportant = (TextView) findViewById(R.id.btnImportant);
	_txtImpText = (TextView) findViewById(R.id.txtimptext);
	_btnShareWith = (TextView) findViewById(R.id.shareWithArrow);
	_btnSave = (Button) findViewById(R.id.btnSave);
	_btnCancel = (Button) findViewById(R.id.btnCancel);
	_edtUserNote = (EditText) findViewById(R.id.edtUserNote);

	_tvHighilightData = (TextView) findViewById(R.id.tvHighlightedData);
	_sharingLayoutContainer = (RelativeLayout) findViewById(R.id.sharingLayoutContainer);
	_sharingLayoutContainer.setVisibility(View.GONE);
	_shareLayout = (RelativeLayout) findViewById(R.id.sharebtnRlId);
	_importantBtnHolder = (RelativeLayout) findViewById(R.id.importantbtnHolder);
	_txtViewShareWith = (TextView) findViewById(R.id.txtViewShareWith);

	_tvHighilightData.setMovementMethod(new ScrollingMovementMethod());

	    setUpIconFonts();
	setListener();
    }

    /**
     * A note of another user makes the popup read-only. Delete and Share are faded to 50% so they
     * look disabled. Save is disabled without fading, and Cancel stays active.
     */
    private void checkIsEditEnabled() {
	if (_data != null && !_isCurrentUserCreated) {
		_btnImportant.setEnabled(false);
		_importantBtnHolder.setEnabled(false);
		_edtUserNote.setEnabled(false);
		_btnDelete.setEnabled(false);
		_btnDelete.setAlpha(0.5f);
		_btnSave.setEnabled(false);


		_txtViewShareWith.setAlpha(0.5f);
	}
    }

    private void setUpIconFonts() {
    }

    private void setListener() {

	_btnDelete.setOnClickListener(this);
	_importantBtnHolder.setOnClickListener(this);
	_btnSave.setOnClickListener(this);
	_btnCancel.setOnClickListener(this);
    }
    
    public void setData() {

	addDataToStickyNote();
	setStartState();
	checkIsEditEnabled();
	setShareLayoutVisibility();
	setCommentsData();
    }

    private void setStartState() {
	// Kept so Cancel and Save can report the important flag as it was when the popup opened.
	_impStatusBeforeChange = _data.isImportant();

    if(_data.isImportant()) {
    }
    }

    private void setCommentsData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks on the important holder are ignored here.
        if(v.getId()!=R.id.importantbtnHolder){
	if (v.getId() == R.id.btnDelete) {
	    Utility.hideKeyboard(_context, _edtUserNote);
	    mListener.onStickyNoteDialogDeleteClick();
	} else if (v.getId() == R.id.enterprise_note_btnShare) {
	    Utility.hideKeyboard(_context, _edtUserNote);
	    // Share gets the note trimmed of surrounding whitespace.
	    mListener.onStickyNoteDialogShareClick(
		    _edtUserNote.getText().toString().trim(),
		    _sharingLayoutContainer);
	} else if (v.getId() == R.id.btnCancel) {
	    Utility.hideKeyboard(_context, _edtUserNote);
	    mListener.onStickyNoteDialogCancelClick(_impStatusBeforeChange);
	} else if (v.getId() == R.id.btnSave) {

	    // Save gets the note text untrimmed.
	    mListener.onStickyNoteDialogSaveClick(_edtUserNote.getText()
		    .toString(), _impStatusBeforeChange);
	    
	} else if (v.getId() == R.id.btnPost) {

	}
}	
    }
    
    /**
     * An empty or null highlight text hides its view. The note text is set in either case.
     */
    private void addDataToStickyNote() {
	if (_data != null) {
	    if (TextUtils.isEmpty(_data.getHighlightedData())) {
		_tvHighilightData.setVisibility(View.GONE);
	    } else {
		_tvHighilightData.setText(_data.getHighlightedData());
	    }
	    _edtUserNote.setText(_data.getNoteData());
	    // The cursor goes to the end of the note. Above 500 characters the field's own text length
	    // is used, because setSelection throws if the index is past what the field holds.
	    if(_data.getNoteData()!=null) {
            if (_data.getNoteData().length() > 500) {
                _edtUserNote.setSelection(_edtUserNote.getText().toString().length());
            } else {
                _edtUserNote.setSelection(_data.getNoteData().length());
            }
        }
	}
    }


    private void setShareLayoutVisibility() {
	_shareLayout.setVisibility(View.INVISIBLE);
    }

}
