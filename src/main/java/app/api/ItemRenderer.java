package app.api;

import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model3.UserMessage;
import app.model3.MessageAttachment;

public interface ItemRenderer{
    
    /**
     * Binds the UserMessage at the given position into the supplied container and text views.
     */
    public void bindView(UserMessage data, int position, RelativeLayout messageContainer, TextView timestamp, TextView body, TextView color);
	public void onItemChanged(int point, MessageAttachment item);
	
}
