package com.fennofen.mysingtel.domain;

final class ChooseTimeSlotCreator extends ParcelCreator<ChooseTimeSlot> {
    ChooseTimeSlotCreator() { super(p -> new ChooseTimeSlot(p, (byte) 0), ChooseTimeSlot[]::new); }
}
