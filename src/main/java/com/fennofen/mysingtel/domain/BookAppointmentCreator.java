package com.fennofen.mysingtel.domain;

final class BookAppointmentCreator extends ParcelCreator<BookAppointment> {
    BookAppointmentCreator() { super(p -> new BookAppointment(p, (byte) 0), BookAppointment[]::new); }
}
