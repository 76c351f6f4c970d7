/*
 * Turns one chat-SDK message into a flat row of strings for chat display, and can duplicate such a
 * row. The message constructor fills names and avatars from the doctor and user models according
 * to direction. It then picks a type code and content from the body: plain text "1", a bracketed
 * emoticon "5", structured text cards "4", "10", "20" and "100", image "2" and voice "3". The card
 * formats are brace-wrapped "key:value" fields separated by "|||". The copy constructor carries
 * over every private field; the rest of the class is plain getters and setters.
 */
package com.zenmelia.huimapatient.activity.chat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.zenmelia.huimapatient.model.MyDoctorModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;

import java.io.Serializable;
import java.util.Date;

public class ChatModel implements Serializable {
    /**
     * Public and never set by either constructor; the copy constructor does not carry lastmsg or
     * lasttime over, so a copy starts with both null.
     */
    public String lastmsg;
    public String lasttime;
    /**
     * Starts true; the message constructor never changes it, and the copy constructor takes it
     * from the source.
     */
    private boolean isCompelete = true;
    private String acskey;
    private String adddate;
    private String bpicname;
    private String bpicsite;
    private String bpicsize;
    private String bpicurl;
    private String headimga;
    private String headimgb;
    private String messageid;
    /**
     * "1" when the message was received, "0" when it was sent, as set by the message constructor.
     */
    private String messdirection;
    private String fromuser;
    private String fromusername;
    private String tousername;
    private String content;
    private String remark;
    /**
     * Type code chosen by the message constructor; it stays null for message types other than
     * text, image and voice.
     */
    private String messagetype;
    private String headnamea;
    private String headnameb;
    private String headsitea;
    private String headsiteb;
    private String usertype;
    private String doctorid;


    /**
     * Leaves every String field null, unlike the message constructor, which sets most fields to ""
     * first.
     */
    public ChatModel() {

    }


    /**
     * Both doctorModel and userModel are dereferenced in either direction branch, so neither may
     * be null. The SDK message id is stored as both acskey and messageid.
     */
    public ChatModel(EMMessage message, MyDoctorModel doctorModel, UserModel userModel) {
        this.acskey = message.getMsgId();
        // The SDK time is in milliseconds and is wrapped in a Date before being formatted by
        // DateUtil.dateToStrChat.
        this.adddate = DateUtil.dateToStrChat(new Date(message.getMsgTime()));
        this.bpicname = "";
        this.bpicsite = "";
        this.bpicsize = "";
        this.bpicurl = "";
        this.headimga = "/upfile//";
        this.headimgb = "/upfile//";
        this.messageid = message.getMsgId();
        // headimga is always the sender's avatar and headimgb the other side's. For a received
        // message the doctor is the sender, so the doctor's real name and avatar come first; for a
        // sent message the roles swap.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            this.messdirection = "1";
            this.fromuser = message.getFrom();
            this.fromusername = doctorModel.getUserrealname();
            this.tousername = message.getTo();
            this.headimga = doctorModel.getHeadimg();
            this.headimgb = userModel.getHeadimg();

        } else {
            this.messdirection = "0";
            this.fromuser = message.getFrom();
            this.fromusername = userModel.getUserrealname();
            this.tousername = message.getTo();
            this.headimga = userModel.getHeadimg();
            this.headimgb = doctorModel.getHeadimg();


        }
        // Reset to "" so image and voice rows carry empty text rather than null.
        this.content = "";
        this.remark = "";
        if (message.getType() == EMMessage.Type.TXT) {
            messagetype = "1";
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            this.content = txtBody.getMessage();
            // Matches only when the whole trimmed text is wrapped in square brackets. The first
            // "[" and the first "]" are then removed, so "[smile]" gives "smile", while "[a][b]"
            // also matches and gives "a][b". If EmoticonTransUtil knows the name, the row becomes
            // type 5 holding the bare name; otherwise it stays type 1 with the original text.
            if (txtBody.getMessage().trim().matches("\\[.*\\]")) {
                String emo = txtBody.getMessage().trim().replaceFirst("\\[", "").replaceFirst("\\]", "");
                if (EmoticonTransUtil.getId(emo) != "") {
                    messagetype = "5";
                    content = emo;
                }


            } else if (txtBody.getMessage().trim().startsWith("{type:8|||title:") && txtBody.getMessage().trim().endsWith("}")) {
                messagetype = "4";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";
                String param = txtBody.getMessage().trim();
                // This guard always passes here, because the matched prefix is already longer than
                // one character. The substring strips the outer braces:
                // "{type:8|||title:Hi|||content:Body}" becomes "type:8|||title:Hi|||content:Body".
                if (param.length() > 1) {
                    param = param.substring(1, param.length() - 1);
                }
                // split takes a regex, so each pipe is escaped to split on the literal "|||". The
                // example gives "type:8", "title:Hi" and "content:Body".
                String[] params = param.split("\\|\\|\\|");
                // Keys are matched by prefix. The "type:" piece and any unknown key are ignored,
                // and a repeated key overwrites the earlier value. The example ends with content
                // "Hi" and remark "Body".
                for (String cont : params) {
                    if (cont.startsWith("title:")) {
                        this.content = cont.replace("title:", "").replace("", "");
                    } else if (cont.startsWith("content:")) {
                        // Removes every "}" still inside the value, not only a trailing one.
                        this.remark = cont.replace("content:", "").replace("}", "");
                    } else if (cont.startsWith("url:")) {
                        this.bpicurl = cont.replace("url:", "");

                    } else if (cont.startsWith("headimg:")) {
                        // Only type 4 reads a headimg field, and it is stored in bpicname.
                        this.bpicname = cont.replace("headimg:", "");
                    }
                }
            } else if (txtBody.getMessage().trim().startsWith("{type:10|||") && txtBody.getMessage().trim().endsWith("}")) {
                // Type 10 reads only the content key into content; remark and bpicurl stay "".
                messagetype = "10";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";
                String param = txtBody.getMessage().trim();
                if (param.length() > 1) {
                    param = param.substring(1, param.length() - 1);
                }
                String[] params = param.split("\\|\\|\\|");
                for (String cont : params) {
                    if (cont.startsWith("content:")) {
                        this.content = cont.replace("content:", "").replace("", "");
                    }
                }
            } else if (txtBody.getMessage().trim().startsWith("{type:20|||") && txtBody.getMessage().trim().endsWith("}")) {
                // Same field mapping as type 4, except that no headimg field is read.
                messagetype = "20";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";
                String param = txtBody.getMessage().trim();
                if (param.length() > 1) {
                    param = param.substring(1, param.length() - 1);
                }
                String[] params = param.split("\\|\\|\\|");
                for (String cont : params) {
                    if (cont.startsWith("title:")) {
                        this.content = cont.replace("title:", "").replace("", "");
                    } else if (cont.startsWith("content:")) {
                        this.remark = cont.replace("content:", "").replace("}", "");
                    } else if (cont.startsWith("url:")) {
                        this.bpicurl = cont.replace("url:", "");

                    }
                }
            } else if (txtBody.getMessage().trim().startsWith("{type:100|||") && txtBody.getMessage().trim().endsWith("}")) {
                // Type 100 reads only title and content, so bpicurl stays "".
                messagetype = "100";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";
                String param = txtBody.getMessage().trim();
                if (param.length() > 1) {
                    param = param.substring(1, param.length() - 1);
                }
                String[] params = param.split("\\|\\|\\|");
                for (String cont : params) {
                    if (cont.startsWith("title:")) {
                        this.content = cont.replace("title:", "").replace("", "");
                    } else if (cont.startsWith("content:")) {
                        this.remark = cont.replace("content:", "").replace("}", "");
                    }
                }
            }

        } else if (message.getType() == EMMessage.Type.IMAGE) {
            // bpicname takes the SDK file name. A received image points at its remote URL; a sent
            // one points at its local URL.
            messagetype = "2";
            ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
            this.bpicname = imgBody.getFileName();
            if (message.direct == EMMessage.Direct.RECEIVE) {
                this.bpicurl = imgBody.getRemoteUrl();
            } else {
                this.bpicurl = imgBody.getLocalUrl();
            }

        } else if (message.getType() == EMMessage.Type.VOICE) {
            messagetype = "3";
            VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
            // Voice length is turned into text, so a length of 5 is stored as "5". The local URL
            // is used whatever the direction.
            this.bpicsize = "" + voiceBody.getLength();
            this.bpicname = voiceBody.getFileName();
            this.bpicurl = voiceBody.getLocalUrl();

        }
    }

    /**
     * Copies field by field through the getters.
     */
    public ChatModel(ChatModel chatModel) {

        this.acskey = chatModel.getAcskey();
        this.adddate = chatModel.getAdddate();
        this.bpicname = chatModel.getBpicname();
        this.bpicsite = chatModel.getBpicsite();
        this.bpicsize = chatModel.getBpicsize();
        this.bpicurl = chatModel.getBpicurl();
        this.content = chatModel.getContent();
        this.fromuser = chatModel.getFromuser();
        this.fromusername = chatModel.getFromusername();
        this.headimga = chatModel.getHeadimga();
        this.headimgb = chatModel.getHeadimgb();
        this.headnamea = chatModel.getHeadnamea();
        this.headnameb = chatModel.getHeadnameb();
        this.headsitea = chatModel.getHeadsitea();
        this.headsiteb = chatModel.getHeadsiteb();
        this.messageid = chatModel.getMessageid();
        this.messagetype = chatModel.getMessagetype();
        this.messdirection = chatModel.getMessdirection();
        this.tousername = chatModel.getTousername();
        this.remark = chatModel.getRemark();
        this.usertype = chatModel.getUsertype();
        this.isCompelete = chatModel.isCompelete();
        this.doctorid = chatModel.getDoctorid();

    }


    public String getDoctorid() {
        return doctorid;
    }

    public void setDoctorid(String doctorid) {
        this.doctorid = doctorid;
    }

    public boolean isCompelete() {
        return isCompelete;
    }

    public void setCompelete(boolean compelete) {
        isCompelete = compelete;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getBpicsize() {
        return bpicsize;
    }

    public void setBpicsize(String bpicsize) {
        this.bpicsize = bpicsize;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAcskey() {
        return acskey;
    }

    public void setAcskey(String acskey) {
        this.acskey = acskey;
    }

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }

    public String getBpicname() {
        return bpicname;
    }

    public void setBpicname(String bpicname) {
        this.bpicname = bpicname;
    }

    public String getBpicsite() {
        return bpicsite;
    }

    public void setBpicsite(String bpicsite) {
        this.bpicsite = bpicsite;
    }

    public String getBpicurl() {
        return bpicurl;
    }

    public void setBpicurl(String bpicurl) {
        this.bpicurl = bpicurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public String getFromusername() {
        return fromusername;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public String getHeadimga() {
        return headimga;
    }

    public void setHeadimga(String headimga) {
        this.headimga = headimga;
    }

    public String getHeadimgb() {
        return headimgb;
    }

    public void setHeadimgb(String headimgb) {
        this.headimgb = headimgb;
    }

    public String getHeadnamea() {
        return headnamea;
    }

    public void setHeadnamea(String headnamea) {
        this.headnamea = headnamea;
    }

    public String getHeadnameb() {
        return headnameb;
    }

    public void setHeadnameb(String headnameb) {
        this.headnameb = headnameb;
    }

    public String getHeadsitea() {
        return headsitea;
    }

    public void setHeadsitea(String headsitea) {
        this.headsitea = headsitea;
    }

    public String getHeadsiteb() {
        return headsiteb;
    }

    public void setHeadsiteb(String headsiteb) {
        this.headsiteb = headsiteb;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(String messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessdirection() {
        return messdirection;
    }

    public void setMessdirection(String messdirection) {
        this.messdirection = messdirection;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }
}
