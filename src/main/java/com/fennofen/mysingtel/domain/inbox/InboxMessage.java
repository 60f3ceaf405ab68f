package com.fennofen.mysingtel.domain.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One inbox message. id and name are copied from its InboxSettings category when the inbox is
 * shown. The dates are timestamps in milliseconds.
 */
public class InboxMessage implements Parcelable {

    private String id;
    private String name;
    private String from;
    private String subject;
    private String summary;
    private String content;
    private String contentType;
    private String thumbnail;
    private String badgeIcon;
    private String account;
    private String accountPrefix;
    private String accountNumber;
    private String referenceId;
    private long createDate;
    private long sendDate;
    private int priority;
    private boolean expired;
    private boolean readStatus;
    private boolean deleted;
    private ArrayList<InboxButton> buttons;

    /**
     * Reads the fields in the order writeToParcel writes them. Both methods must change together.
     */
    protected InboxMessage(Parcel in) {
        id = in.readString();
        name = in.readString();
        from = in.readString();
        subject = in.readString();
        summary = in.readString();
        content = in.readString();
        contentType = in.readString();
        thumbnail = in.readString();
        badgeIcon = in.readString();
        account = in.readString();
        accountPrefix = in.readString();
        accountNumber = in.readString();
        referenceId = in.readString();
        createDate = in.readLong();
        sendDate = in.readLong();
        priority = in.readInt();
        expired = in.readByte() != 0;
        readStatus = in.readByte() != 0;
        deleted = in.readByte() != 0;
        buttons = in.createTypedArrayList(InboxButton.CREATOR);
    }

    public static final Creator<InboxMessage> CREATOR = new Creator<InboxMessage>() {
        @Override
        public InboxMessage createFromParcel(Parcel in) {
            return new InboxMessage(in);
        }

        @Override
        public InboxMessage[] newArray(int size) {
            return new InboxMessage[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getBadgeIcon() {
        return badgeIcon;
    }

    public void setBadgeIcon(String badgeIcon) {
        this.badgeIcon = badgeIcon;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountPrefix() {
        return accountPrefix;
    }

    public void setAccountPrefix(String accountPrefix) {
        this.accountPrefix = accountPrefix;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    /**
     * Boxed, so callers can compare two priorities with compareTo.
     */
    public Integer getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Boxed, so callers can compare two messages with compareTo. getExpired reads the same field.
     */
    public Boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean getExpired() {
        return expired;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public ArrayList<InboxButton> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<InboxButton> buttons) {
        this.buttons = buttons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(from);
        dest.writeString(subject);
        dest.writeString(summary);
        dest.writeString(content);
        dest.writeString(contentType);
        dest.writeString(thumbnail);
        dest.writeString(badgeIcon);
        dest.writeString(account);
        dest.writeString(accountPrefix);
        dest.writeString(accountNumber);
        dest.writeString(referenceId);
        dest.writeLong(createDate);
        dest.writeLong(sendDate);
        dest.writeInt(priority);
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeByte((byte) (readStatus ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeTypedList(buttons);
    }
}
