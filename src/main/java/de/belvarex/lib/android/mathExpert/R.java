package de.belvarex.lib.android.mathExpert;

public final class R {
    public static final class array {
        public static final int paramobj_validation_type=0x7f090000;
    }
    public static final class attr {
        public static final int angular_dimension=0x7f010000;
        public static final int angular_dimension_values=0x7f010001;
        public static final int paramobj_validation_type=0x7f010002;
    }
    public static final class color {
        public static final int background_color=0x7f020000;
        public static final int background_color_edit=0x7f020001;
        public static final int clr_black=0x7f020002;
        public static final int disabled_color=0x7f020003;
        public static final int enabled_color=0x7f020004;
        public static final int nav_bar_color=0x7f020005;
        public static final int readonlyTextfieldColor=0x7f020006;
        public static final int status_bar_color=0x7f020007;
        public static final int text_color=0x7f020008;
        public static final int text_color_error=0x7f020009;
    }
    public static final class id {
        public static final int btnAckLicence=0x7f040000;
        public static final int btnNotAckLicence=0x7f040001;
        public static final int lnrlytBtn=0x7f040002;
        public static final int lnrlytMain=0x7f040003;
        public static final int opt_menu_calc_desc=0x7f040004;
        public static final int opt_menu_context_copy=0x7f040005;
        public static final int opt_menu_context_copy_all=0x7f040006;
        public static final int opt_menu_context_delete=0x7f040007;
        public static final int opt_menu_context_delete_all=0x7f040008;
        public static final int opt_menu_context_paste=0x7f040009;
        public static final int opt_menu_context_paste_all=0x7f04000a;
        public static final int opt_menu_favorite_add=0x7f04000b;
        public static final int opt_menu_favorite_delete=0x7f04000c;
        public static final int opt_menu_formula_list=0x7f04000d;
        public static final int opt_menu_help=0x7f04000e;
        public static final int opt_menu_info=0x7f04000f;
        public static final int opt_menu_reset=0x7f040010;
        public static final int opt_menu_search=0x7f040011;
        public static final int opt_menu_settings=0x7f040012;
        public static final int tblytCalculation=0x7f040013;
    }
    public static final class layout {
        public static final int calculation=0x7f050000;
        public static final int category_list=0x7f050001;
        public static final int formula_list=0x7f050002;
        public static final int help=0x7f050003;
        public static final int licence=0x7f050004;
        public static final int search=0x7f050005;
        public static final int subcategory_list=0x7f050006;
    }
    public static final class menu {
        public static final int main_menu=0x7f060000;
        public static final int menu_calc_activity=0x7f060001;
        public static final int menu_calc_activity_context=0x7f060002;
        public static final int menu_plot_activity=0x7f060003;
    }
    public static final class raw {
        public static final int ch_constants=0x7f070000;
        public static final int ch_density=0x7f070001;
        public static final int formula_app_function_list=0x7f070003;
        public static final int formula_app_info=0x7f070004;
        public static final int formula_app_licence=0x7f070005;
        public static final int formula_app_plot=0x7f070006;
        public static final int formula_app_warranty=0x7f070007;
        public static final int formula_list=0x7f070008;
        public static final int formula_list_free=0x7f070009;
        public static final int impressum=0x7f07000a;
        public static final int index=0x7f07000b;
        public static final int phy_si_uom=0x7f07000c;
        public static final int phy_therm_c=0x7f07000d;
    }
    public static final class string {
        public static final int app_name_math_expert_az=0x7f080000;
        public static final int app_name_math_expert_free=0x7f080001;
        public static final int app_name_math_expert_lib=0x7f080002;
        public static final int app_name_math_expert_pro=0x7f080003;
        public static final int app_name_math_expert_vf=0x7f080004;
        public static final int btn_buy=0x7f080005;
        public static final int btn_quit=0x7f080006;
        public static final int btn_retry=0x7f080007;
        public static final int empty=0x7f080008;
        public static final int err_application_error_int1=0x7f080009;
        public static final int err_calc_formula_param_different=0x7f08000a;
        public static final int err_condition_validation_failed=0x7f08000b;
        public static final int err_ex_all_numbers=0x7f08000c;
        public static final int err_formula=0x7f08000d;
        public static final int err_formula_closing_parentheses_missing=0x7f08000e;
        public static final int err_formula_closing_parentheses_without_opening_parentheses=0x7f08000f;
        public static final int err_formula_comma_outside_of_parentheses=0x7f080010;
        public static final int err_formula_formula_cannot_resolved=0x7f080011;
        public static final int err_formula_missing_arguments_for_function=0x7f080012;
        public static final int err_formula_missing_expression=0x7f080013;
        public static final int err_formula_operation_not_between_numbers=0x7f080014;
        public static final int err_formula_somethings_wrong_with_this_formula=0x7f080015;
        public static final int err_formula_too_many_closing_parentheses=0x7f080016;
        public static final int err_formula_unknown_error_in_formula=0x7f080017;
        public static final int err_formula_wrong_number_of_arguments_for_function=0x7f080018;
        public static final int err_invalid_args_length_value_list=0x7f080019;
        public static final int err_invalid_op_invalid_param_root=0x7f08001a;
        public static final int err_invalid_parameters=0x7f08001b;
        public static final int err_no_calculation_param=0x7f08001c;
        public static final int err_no_solution=0x7f08001d;
        public static final int err_no_solution_available=0x7f08001e;
        public static final int err_no_solution_even_root=0x7f08001f;
        public static final int err_no_solution_negative_root_value=0x7f080020;
        public static final int err_no_solution_no_exact_value=0x7f080021;
        public static final int err_no_solution_p_q_formula=0x7f080022;
        public static final int err_no_solution_quad_formula=0x7f080023;
        public static final int err_parameter_validation_failed=0x7f080024;
        public static final int err_plot_settings_insert_number=0x7f080025;
        public static final int err_plot_settings_x_axis=0x7f080026;
        public static final int err_plot_settings_y_axis=0x7f080027;
        public static final int formula_list_header=0x7f080028;
        public static final int formula_list_href_back=0x7f080029;
        public static final int formula_list_only_pro_available=0x7f08002a;
        public static final int formula_list_title=0x7f08002b;
        public static final int formula_sign_calc_mult=0x7f08002c;
        public static final int formula_sign_display_mult=0x7f08002d;
        public static final int lbl_ack_licence=0x7f080488;
        public static final int lbl_all_numbers=0x7f080489;
        public static final int lbl_angular_dimension_type=0x7f08048a;
        public static final int lbl_calc=0x7f08048b;
        public static final int lbl_calc_settings=0x7f08048c;
        public static final int lbl_decimal_calculation_scale=0x7f08048d;
        public static final int lbl_decimal_calculation_scale_desc=0x7f08048e;
        public static final int lbl_decimal_place=0x7f08048f;
        public static final int lbl_decimal_rounding_type=0x7f080490;
        public static final int lbl_decimal_scale=0x7f080491;
        public static final int lbl_decimal_scale_desc=0x7f080492;
        public static final int lbl_display_engineering_style=0x7f080493;
        public static final int lbl_display_parameter_per_row=0x7f080494;
        public static final int lbl_display_settings=0x7f080495;
        public static final int lbl_display_use_system_keyboard=0x7f080496;
        public static final int lbl_display_width_edit_text=0x7f080497;
        public static final int lbl_licence_check=0x7f080498;
        public static final int lbl_licence_not_valid=0x7f080499;
        public static final int lbl_licence_valid=0x7f08049a;
        public static final int lbl_license_unknown_dialog_body=0x7f08049b;
        public static final int lbl_no_result=0x7f08049c;
        public static final int lbl_not_ack_licence=0x7f08049d;
        public static final int lbl_please_wait_while_checking=0x7f08049e;
        public static final int lbl_plot=0x7f08049f;
        public static final int lbl_plot_points=0x7f0804a0;
        public static final int lbl_plot_settings=0x7f0804a1;
        public static final int lbl_plot_x_axis=0x7f0804a2;
        public static final int lbl_plot_x_max=0x7f0804a3;
        public static final int lbl_plot_x_min=0x7f0804a4;
        public static final int lbl_plot_y_autoscale=0x7f0804a5;
        public static final int lbl_plot_y_autoscale_desc=0x7f0804a6;
        public static final int lbl_plot_y_axis=0x7f0804a7;
        public static final int lbl_plot_y_max=0x7f0804a8;
        public static final int lbl_plot_y_min=0x7f0804a9;
        public static final int lbl_reset=0x7f0804aa;
        public static final int lbl_settings=0x7f0804ab;
        public static final int lbl_symbol_geq=0x7f0804ac;
        public static final int lbl_symbol_leq=0x7f0804ad;
        public static final int lbl_unlicensed_dialog_body=0x7f0804ae;
        public static final int lbl_unlicensed_dialog_title=0x7f0804af;
        public static final int menu_calc_desc=0x7f0804b0;
        public static final int menu_context_copy=0x7f0804b1;
        public static final int menu_context_copy_all=0x7f0804b2;
        public static final int menu_context_delete=0x7f0804b3;
        public static final int menu_context_delete_all=0x7f0804b4;
        public static final int menu_context_paste=0x7f0804b5;
        public static final int menu_context_paste_all=0x7f0804b6;
        public static final int menu_favorite=0x7f0804b7;
        public static final int menu_favorite_add=0x7f0804b8;
        public static final int menu_favorite_delete=0x7f0804b9;
        public static final int menu_formula_list=0x7f0804ba;
        public static final int menu_help=0x7f0804bb;
        public static final int menu_info=0x7f0804bc;
        public static final int menu_plot_graph=0x7f0804bd;
        public static final int menu_reset=0x7f0804be;
        public static final int menu_search=0x7f0804bf;
        public static final int menu_settings=0x7f0804c0;
        public static final int msg_math_expert_pro_available=0x7f0804c1;
        public static final int msg_result_all_numbers=0x7f0804c2;
        public static final int paramobj_validation_type_0=0x7f0804c3;
        public static final int paramobj_validation_type_1=0x7f0804c4;
        public static final int paramobj_validation_type_2=0x7f0804c5;
        public static final int paramobj_validation_type_3=0x7f0804c6;
        public static final int paramobj_validation_type_4=0x7f0804c7;
        public static final int paramobj_validation_type_5=0x7f0804c8;
        public static final int paramobj_validation_type_6=0x7f0804c9;
        public static final int search_hint=0x7f0804ca;
        public static final int title_calc_settings=0x7f0804cb;
        public static final int tl_calc_desc=0x7f0804cc;
        public static final int tl_error=0x7f0804cd;
        public static final int tl_info=0x7f0804ce;
        public static final int tl_warning=0x7f0804cf;
        public static final int uom_deg=0x7f0804d0;
        public static final int uom_grad=0x7f0804d1;
        public static final int uom_rad=0x7f0804d2;
    }
    public static final class xml {
        public static final int formula_settings=0x7f0a0001;
        public static final int plot_settings=0x7f0a0002;
        public static final int searchable=0x7f0a0003;
    }
}
