/*
 * Holds the display data for one chat message as strings. An instance is built empty, copied field
 * by field from another instance, or derived from an EMMessage together with a doctor model and a
 * user model. The derived form first sets a time label, a direction flag, the sender and receiver,
 * and the avatars according to message direction. It then picks a type code and content from the
 * body type, unpacking special text messages that are written as brace-wrapped key:value fields
 * separated by "|||". Getters and setters expose every private field, while lastmsg and lasttime
 * are public and no constructor sets them.
 */
package com.zenmelia.huimapatient.model;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;
import com.zenmelia.huimapatient.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;

public class ChatLastModel implements Serializable {
    /**
     * These are public and sit outside every constructor: neither the copy constructor nor the
     * message constructor sets or copies them, so they stay null unless code assigns them
     * directly.
     */
    public String lastmsg, lasttime;
    private String acskey;
    private String adddate;
    private String bpicname;
    private String bpicsite;
    private String bpicsize;
    private String bpicurl;
    private String headimga;
    private String headimgb;
    private String messageid;
    private String messdirection;
    private String fromuser;
    private String fromusername;
    private String tousername;
    private String content;
    private String remark;
    private String messagetype;
    /**
     * headnamea, headnameb, headsitea, headsiteb, usertype and doctorid are never set by the
     * message constructor and stay null there; only the copy constructor and the setters fill
     * them.
     */
    private String headnamea;
    private String headnameb;
    private String headsitea;
    private String headsiteb;
    private String usertype;
    /**
     * Starts true on every construction path; only setCompelete and the copy constructor change
     * it.
     */
    private boolean isCompelete = true;
    private String doctorid;

    public ChatLastModel() {
    }

    /**
     * Copies every private field through its getter; the fields are strings plus one boolean, so
     * sharing the values is enough. The public lastmsg and lasttime are not copied and start null,
     * and a null model throws NullPointerException at the first getter.
     */
    public ChatLastModel(ChatLastModel model) {
        this.acskey = model.getAcskey();
        this.adddate = model.getAdddate();
        this.bpicname = model.getBpicname();
        this.bpicsite = model.getBpicsite();
        this.bpicsize = model.getBpicsize();
        this.bpicurl = model.getBpicurl();
        this.content = model.getContent();
        this.fromuser = model.getFromuser();
        this.fromusername = model.getFromusername();
        this.headimga = model.getHeadimga();
        this.headimgb = model.getHeadimgb();
        this.headnamea = model.getHeadnamea();
        this.headnameb = model.getHeadnameb();
        this.headsitea = model.getHeadsitea();
        this.headsiteb = model.getHeadsiteb();
        this.messageid = model.getMessageid();
        this.messagetype = model.getMessagetype();
        this.messdirection = model.getMessdirection();
        this.tousername = model.getTousername();
        this.remark = model.getRemark();
        this.usertype = model.getUsertype();
        this.isCompelete = model.isCompelete();
        this.doctorid = model.getDoctorid();
    }

    /**
     * Derives the fields from message. model and userModel are both read in either direction
     * branch, so neither may be null. Fields that a type branch does not touch keep the empty
     * strings set first, and for any type other than text, image or voice, messagetype stays null.
     */
    public ChatLastModel(EMMessage message, MyDoctorModel model, UserModel userModel) {
        this.acskey = message.getMsgId();
        // The message time is formatted by two DateUtil methods. Only the first result goes
        // through TimeUtil.getCustomStr, and that converted value decides which one is stored.
        String ymd = DateUtil.dateToStrChat1(new Date(message.getMsgTime()));
        String ymdhm = DateUtil.dateToStrChat2(new Date(message.getMsgTime()));
        ymd = TimeUtil.getCustomStr(ymd);
        // When the converted value is 今天 (today), adddate gets the second format; otherwise it
        // gets the converted value itself.
        if ("今天".equals(ymd)) {
            this.adddate = ymdhm;
        } else {
            this.adddate = ymd;
        }
        this.bpicname = "";
        this.bpicsite = "";
        this.bpicsize = "";
        this.bpicurl = "";
        // Both placeholders are overwritten in each direction branch below.
        this.headimga = "/upfile//";
        this.headimgb = "/upfile//";
        this.messageid = message.getMsgId();
        // Received messages get messdirection "1" with fromusername and headimga taken from model;
        // sent ones get "0" with model and userModel swapped. In either case headimga comes from
        // the same model as fromusername, headimgb from the other, and fromuser and tousername
        // come from the message.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            this.messdirection = "1";
            this.fromuser = message.getFrom();
            this.fromusername = model.getUserrealname();
            this.tousername = message.getTo();
            this.headimga = model.getHeadimg();
            this.headimgb = userModel.getHeadimg();
        } else {
            this.messdirection = "0";
            this.fromuser = message.getFrom();
            this.fromusername = userModel.getUserrealname();
            this.tousername = message.getTo();
            this.headimga = userModel.getHeadimg();
            this.headimgb = model.getHeadimg();
        }
        // Reset before the type branches so that each branch writes only what its type carries.
        this.content = "";
        this.remark = "";
        // Text starts as type "1" with the raw text as content. The checks below are tried in
        // order, and text that matches none of them keeps type "1".
        if (message.getType() == EMMessage.Type.TXT) {
            this.messagetype = "1";
            TextMessageBody body = (TextMessageBody) message.getBody();

            this.content = body.getMessage();

            // matches needs the whole trimmed text to be one bracketed run such as "[smile]". The
            // first "[" and the first "]" are then removed, leaving "smile" for getId; the removal
            // runs on the untrimmed text, so any outer spaces remain. The getId result decides
            // whether the type becomes "5", and content keeps the brackets either way.
            if (body.getMessage().trim().matches("\\[.*\\]")) {
                //判断一下，是否是表情
                String ef = EmoticonTransUtil.getId(body.getMessage().replaceFirst("\\[", "").replaceFirst("\\]", ""));
                if (ef != "") {
                    this.messagetype = "5";
                }
            } else if (body.getMessage().trim().startsWith("{type:8|||title:") && body.getMessage().trim().endsWith("}")) {
                this.messagetype = "4";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";//这里用于存  分享的链接
                // strip the surrounding braces, then split into "key:value" fields
                String karr = body.getMessage().trim();
                // Always true here, since the text starts with "{" and ends with "}"; dropping the
                // first and last characters strips exactly those braces.
                if (karr.length() > 1) {
                    karr = karr.substring(1, karr.length() - 1);
                }

                // split takes a regex, so the pipes are escaped. The leading type field matches no
                // key and is skipped, and a repeated key overwrites the earlier value.
                String[] karrays = karr.split("\\|\\|\\|");
                for (String s : karrays) {
                    if (s.startsWith("title:")) {
                        // replace removes every "title:" in the field, not just the prefix, so
                        // that text is also dropped from inside a title.
                        s = s.replace("title:", "").replace("", "");
                        this.content = s;
                    } else if (s.startsWith("content:")) {
                        // Drops any "}" inside the value; the outer brace is already gone at this
                        // point.
                        s = s.replace("content:", "").replace("}", "");
                        this.remark = s;
                    } else if (s.startsWith("url:")) {
                        s = s.replace("url:", "");
                        this.bpicurl = s;
                    } else if (s.startsWith("headimg:")) {
                        s = s.replace("headimg:", "");
                        this.bpicname = s;
                    }
                }
            } else if (body.getMessage().trim().startsWith("{type:10|||") && body.getMessage().trim().endsWith("}")) {
                this.messagetype = "10";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";
                String karr = body.getMessage().trim();
                if (karr.length() > 1) {
                    karr = karr.substring(1, karr.length() - 1);
                }

                String[] karrays = karr.split("\\|\\|\\|");
                for (String s : karrays) {
                    if (s.startsWith("content:")) {
                        s = s.replace("content:", "").replace("", "");
                        this.content = s;
                    }
                }
            } else if (body.getMessage().trim().startsWith("{type:20|||") && body.getMessage().trim().endsWith("}")) {
                this.messagetype = "20";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";//这里用于存  分享的链接
                String karr = body.getMessage().trim();
                if (karr.length() > 1) {
                    karr = karr.substring(1, karr.length() - 1);
                }

                String[] karrays = karr.split("\\|\\|\\|");
                for (String s : karrays) {
                    if (s.startsWith("title:")) {
                        s = s.replace("title:", "").replace("", "");
                        this.content = s;
                    } else if (s.startsWith("content:")) {
                        s = s.replace("content:", "").replace("}", "");
                        this.remark = s;
                    } else if (s.startsWith("url:")) {
                        s = s.replace("url:", "");
                        this.bpicurl = s;
                    }
                }

            } else if (body.getMessage().trim().startsWith("{type:100|||") && body.getMessage().trim().endsWith("}")) {
                this.messagetype = "100";
                this.content = "";
                this.remark = "";
                this.bpicurl = "";
                String karr = body.getMessage().trim();
                if (karr.length() > 1) {
                    karr = karr.substring(1, karr.length() - 1);
                }

                String[] karrays = karr.split("\\|\\|\\|");
                for (String s : karrays) {
                    if (s.startsWith("title:")) {
                        s = s.replace("title:", "").replace("", "");
                        this.content = s;
                    } else if (s.startsWith("content:")) {
                        s = s.replace("content:", "").replace("}", "");
                        this.remark = s;
                    }
                }

            }
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            this.messagetype = "2";
            ImageMessageBody body = (ImageMessageBody) message.getBody();
            this.bpicname = body.getFileName();
            if (message.direct == EMMessage.Direct.RECEIVE) {
                this.bpicurl = body.getRemoteUrl();
            } else {
                this.bpicurl = body.getLocalUrl();
            }

            this.content = "[图片]";
        } else if (message.getType() == EMMessage.Type.VOICE) {
            this.messagetype = "3";
            VoiceMessageBody body = (VoiceMessageBody) message.getBody();

            this.bpicsize = body.getLength() + "";
            this.bpicname = body.getFileName();
            this.bpicurl = body.getLocalUrl();
            this.content = "[语音消息]";
        }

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
