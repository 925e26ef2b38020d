/*
 * One month's message page. It keeps the list it was given, and onCreateView hands that list to a
 * new MessageAdapter. updateMessages may run before or after the view exists. bindView is the
 * row-tap callback: it marks the row selected and asks the hosting activity to open the message.
 * onItemChanged does nothing.
 */
package app.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.messages.MessageListActivity;
import com.quanenia.mtrobomateplus.R;

import java.util.concurrent.CopyOnWriteArrayList;

import app.api.ItemRenderer;
import app.model3.UserMessage;
import app.model3.MessageAttachment;
import app.ui.adapters.MessageAdapter;

/**
 * One month's page of the message list: the messages MessageListActivity hands over, a tap opening
 * the message in the activity's detail pane.
 */
public class MessageListFragment extends Fragment implements ItemRenderer {

    private MessageAdapter adapter;
    /**
     * Starts empty. updateMessages can replace it before onCreateView, which then passes the
     * stored list to the adapter.
     */
    private CopyOnWriteArrayList<UserMessage> messages = new CopyOnWriteArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.messageMonthList);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageAdapter(getActivity(), this);
        adapter.setItems(messages);
        list.setAdapter(adapter);
        return view;
    }

    /** Shows the given messages in place of the earlier ones. */
    public void updateMessages(CopyOnWriteArrayList<UserMessage> list) {
        // Stored even without an adapter, so a later onCreateView shows these messages.
        messages = list;
        // The adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(UserMessage data, int position, RelativeLayout messageContainer, TextView timestamp, TextView body, TextView color) {
        // The host must be a MessageListActivity, or the cast throws.
        adapter.setSelectedPosition(position);
        ((MessageListActivity) getActivity()).openMessageDetail(position, data);
    }

    /**
     * Attachment changes are ignored on this page.
     */
    @Override
    public void onItemChanged(int point, MessageAttachment item) {
    }
}
