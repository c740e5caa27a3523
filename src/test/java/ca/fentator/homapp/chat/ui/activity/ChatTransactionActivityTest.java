/*
 * Sends a home-buying question to the transaction chat against the running backend and waits for
 * the guide's reply. A Robolectric shadow replaces HMAC signing, and the signer's package is
 * instrumented so the shadow can take effect. The chat starts with one item, and the reply is
 * expected third, after the sent question.
 */
package ca.fentator.homapp.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.R;

import homapp.backend.ShadowHmacSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHmacSigner.class, instrumentedPackages = "ca.fentator.lib.auth.hmac")
public class ChatTransactionActivityTest {

    @Test
    public void buyingQuestionGetsTheGuidesAnswer() throws Exception {
        AppStart.startBackend();
        ChatTransactionActivity activity = Robolectric.buildActivity(ChatTransactionActivity.class).setup().get();
        RecyclerView chat = activity.findViewById(R.id.chat_list);
        assertEquals(1, chat.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.message_input)).setText("What closing costs should a buyer expect?");
        activity.findViewById(R.id.send_button).performClick();

        // The reply may be in the adapter before its row is laid out, so a null view holder keeps
        // the wait going.
        AppStart.runUntil(() -> {
            RecyclerView.ViewHolder row = chat.getAdapter().getItemCount() == 3 ? chat.findViewHolderForAdapterPosition(2) : null;
            TextView text = row == null ? null : (TextView) row.itemView.findViewById(R.id.tv_message);
            return text != null && text.getText().toString().startsWith("Expect legal fees") ? text : null;
        });
        // Once the reply is shown, the typing indicator is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.typing_text).getVisibility());
    }
}
