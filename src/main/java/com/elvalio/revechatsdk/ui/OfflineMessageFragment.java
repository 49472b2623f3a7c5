/*
 * Shows a form where a visitor leaves a message when no live chat is running. The name and email
 * are prefilled from the shared visitor info, and the header text comes from the fragment
 * arguments. On the send button it first checks, when hosted by ReveChatActivity, that the network
 * is up and that the activity reports no socket failures. It then validates the fields, builds an
 * OfflineMessageForm and hands it to ChatApi. On success it clears subject and message, and
 * records the sent text as a sending entry through ChatUtils.
 */
package com.elvalio.revechatsdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.form.OfflineMessageForm;
import com.elvalio.revechatsdk.visitor.VisitorInfo;

public class OfflineMessageFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "OfflineMessageSendingDialog";
    EditText editTextName;
    EditText editTextSubject;
    EditText editTextMsg;
    EditText editTextEmail;
    TextView textTitleContent;
    private Button buttonSend;
    public static final String TITLE_MESSAGE = "title_message";

    public OfflineMessageFragment()  {
    }

    /**
     * Sets the action bar title. This assumes the host is an AppCompatActivity with a support
     * action bar; otherwise the cast or the title call fails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(
                getString(R.string.revechatsdk_title_offline_window));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.revechatsdk_fragment_offline_msg, container, false);
        editTextName = view.findViewById(R.id.editTextName);
        editTextEmail = view.findViewById(R.id.editTextEmail);
        editTextMsg = view.findViewById(R.id.editTextMessage);
        editTextSubject = view.findViewById(R.id.editTextSubject);
        textTitleContent = view.findViewById(R.id.textTitleContent);
        // The activity's fragment handler sets these arguments with TITLE_MESSAGE. Without
        // arguments the title view keeps the text from the layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String titleMessage = bundle.getString(TITLE_MESSAGE);
            Logger.logDebug(TAG,"titleMessage:"+titleMessage);
            textTitleContent.setText(titleMessage);
        }
        buttonSend = view.findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);

        // Name and email are only prefilled; the visitor may edit both, and the edited values are
        // what get sent.
        VisitorInfo visitorInfo = ReveChat.getVisitorInfo();
        editTextName.setText(visitorInfo.getName());
        editTextEmail.setText(visitorInfo.getEmail());
        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonSend)
        {
            // The connectivity and socket checks apply only inside ReveChatActivity. In any other
            // host they are skipped and sending goes straight to field validation.
            if (getActivity() instanceof ReveChatActivity) {
                ReveChatActivity activity = (ReveChatActivity) getActivity();
                if (!Utils.isInternetAvailable(getActivity())) {
                    activity.displaySnackBar(getString(R.string.revechatsdk_no_internet));
                    return;
                }

                // A nonzero counter means the activity is still retrying after a closed socket.
                // The activity resets it to zero on SOCKET_OPEN, so sending is blocked until the
                // socket reopens.
                if (activity.socketFailureCounter > 0) {
                    activity.displaySnackBar(getString(R.string.revechatsdk_connection_problem));
                    return;
                }
            }

            String subject = editTextSubject.getText().toString().trim();
            Logger.logDebug(TAG,"subject:"+subject);
            String msg = editTextMsg.getText().toString().trim();
            Logger.logDebug(TAG,"Message:"+msg);
            String name = editTextName.getText().toString().trim();
            Logger.logDebug(TAG,"Name:"+name);
            String email = editTextEmail.getText().toString().trim();
            Logger.logDebug(TAG,"Email:"+email);

            // Email is left out of this check because isValidEmail also rejects empty text, which
            // shows the email-specific toast instead.
            if (subject.isEmpty() || msg.isEmpty() || name.isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_field_blank), Toast.LENGTH_SHORT).show();
                return;
            }

            if(!isValidEmail(email))
            {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_field_email), Toast.LENGTH_SHORT).show();
                return;
            }

            OfflineMessageForm offlineMessageForm = new OfflineMessageForm();
            offlineMessageForm.setVisitorName(name);
            offlineMessageForm.setVisitorEmail(email);
            // Contact has no field on this form, so it is taken from the shared visitor info.
            offlineMessageForm.setContact(ReveChat.getVisitorInfo().getContact());
            offlineMessageForm.setSubject(subject);
            offlineMessageForm.setMessage(msg);

            if(ChatApi.proceedToSendOfflineMessage(offlineMessageForm))
            {
                // Name and email are kept, so a further message can be sent with the same
                // identity.
                editTextSubject.setText("");
                editTextMsg.setText("");
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_msg_sent), Toast.LENGTH_SHORT).show();

                ChatModel model = new ChatModel(msg, System.currentTimeMillis(), ChatModel.TYPE_SENDING);
                ChatUtils.insertMessage(getContext(), model);
            }
            else
            {
                Toast.makeText(getActivity(), getString(R.string.revechatsdk_msg_not_sent), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
