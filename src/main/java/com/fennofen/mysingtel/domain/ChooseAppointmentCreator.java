package com.fennofen.mysingtel.domain;

final class ChooseAppointmentCreator extends ParcelCreator<ChooseAppointment> {
    ChooseAppointmentCreator() { super(p -> new ChooseAppointment(p), ChooseAppointment[]::new); }
}
