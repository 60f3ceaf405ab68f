package com.evdedex.messaging.sdk.api.model;

/**
 * The consumer's details shown to the agent.
 */
public class ConsumerProfile {
    private final String firstName;
    private final String lastName;
    private final String phoneNumber;
    private final String nickname;
    private final String avatarUrl;

    private ConsumerProfile(Builder builder) {
        firstName = builder.firstName;
        lastName = builder.lastName;
        phoneNumber = builder.phoneNumber;
        nickname = builder.nickname;
        avatarUrl = builder.avatarUrl;
    }

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getNickname() { return nickname; }
    public String getAvatarUrl() { return avatarUrl; }

    public static class Builder {
        private String firstName;
        private String lastName;
        private String phoneNumber;
        private String nickname;
        private String avatarUrl;

        public Builder setFirstName(String firstName) { this.firstName = firstName; return this; }
        public Builder setLastName(String lastName) { this.lastName = lastName; return this; }
        public Builder setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; return this; }
        public Builder setNickname(String nickname) { this.nickname = nickname; return this; }
        public Builder setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; return this; }

        public ConsumerProfile build() { return new ConsumerProfile(this); }
    }
}
