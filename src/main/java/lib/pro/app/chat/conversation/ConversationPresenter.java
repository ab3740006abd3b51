package lib.pro.app.chat.conversation;

import lib.pro.app.request.PmRequest;

/** Loads the conversations of the inbox tab. */
public class ConversationPresenter {
    public PmRequest loader = new PmRequest();
}
