/*
 * Shared string keys and a few numbers, declared in an interface so every field is implicitly
 * public, static and final. Most strings are lowercase snake-case labels naming a user action,
 * such as a tap, a toggle or a dialog button.
 */
package com.fennofen.mysingtel.util;

public interface Constants {
    String tab_change = "tab_change";
    String without_login = "without_login";
    String terms_condtns = "terms_and_conditions_tapped";
    String usage_bar_tap = "usage_bar_tapped";
    String drop_down_item_click = "drop_down_item_click";
    String checked_state_change = "checked_state_change";
    String open_url = "open_url";
    String eligibility_confirm = "eligibility_confirm";
    String dialog_neg_btn = "dialog_negative_btn_press";
    String dialog_pos_btn = "dialog_positive_btn_press";
    String dialog_proceed_btn = "dialog_proceed_btn_press";
    String hamburger_toggled = "hamburger_menu_toggled";
    String link_tapped = "link_tapped";
    String back_btn_tapped = "back_btn_tapped";
    String insert_to_database = "insert_to_database";
    String push_notification = "push_notification_msg";
    String calendar_cell_tap = "calendar_cell_tap";
    String calender_next = "calender_next_press";

    String sms_permission_denied = "sms_permission_denied";
    String sms_permission_granted = "sms_permission_granted";
    String option_selected = "option_selected";
    String btn_toggled = "toggle_btn";
    String menu_click = "menu_item_click";
    String select_number = "select_number";

    String icon_click = "icon_click";
    String view_click = "view_click";
    String btn_press = "button_press";
    String item_click = "item_click";
    String txt_view_click = "txt_view_click";

    /**
     * The last four members differ from the labels above: a one-character semicolon delimiter, two
     * int settings named for app rating, and a deep-link callback key.
     */
    String NOTIFICATION_DELIMITER = ";";
    int RATE_APP_FREQUENCY = 3;
    int RATE_APP_DAYS = 7;
    String DEEP_LINK_CALLBACK = "deep_link_callback";
}
