package com.fennofen.mysingtel.domain;

final class ProfileCreator extends ParcelCreator<Profile> {
    ProfileCreator() { super(p -> new Profile(p, (byte) 0), Profile[]::new); }
}
