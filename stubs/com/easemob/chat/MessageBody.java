// Stand-in for the EaseMob (Huanxin) chat SDK: the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
