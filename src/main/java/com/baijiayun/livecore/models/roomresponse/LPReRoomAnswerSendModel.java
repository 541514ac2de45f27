/*
 * An answer-sheet reply: the chosen options, the time used, the target user id and a command type.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;
import com.baijiayun.livecore.models.LPAnswerSheetOptionModel;

public class LPReRoomAnswerSendModel extends LPResRoomModel {
    public String commandType;
    public String toUserId;
    public List<LPAnswerSheetOptionModel> answers;
    public long timeUsed;
}
