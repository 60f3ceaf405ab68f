package com.fennofen.mysingtel.domain;

final class AddOnSubscribeOptionsCreator extends ParcelCreator<AddOnSubscribeOptions> {
    AddOnSubscribeOptionsCreator() { super(p -> new AddOnSubscribeOptions(p, (byte) 0), AddOnSubscribeOptions[]::new); }
}
