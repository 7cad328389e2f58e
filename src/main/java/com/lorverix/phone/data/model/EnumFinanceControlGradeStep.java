/*
 * Int codes for the steps of a finance control record. Values 1 to 4 cover first creation, asking
 * whether to add to a position, delayed removal and delayed addition. The numbered steps use 100
 * plus the step number, so Step_Seven is 100 + 7 = 107 and Step_Nine is 109.
 */
package com.lorverix.phone.data.model;

public class EnumFinanceControlGradeStep {
    public static final int FinanceControlGradeStep_Unknown = 0;
    //首次创建记录
    public static final int FinanceControlGradeStep_FirstCreate = 1;
    //询问是否要加仓
    public static final int FinanceControlGradeStep_AskAdd = 2;
    //延时踢仓
    public static final int FinanceControlGradeStep_Timeoff = 3;
    //延时加仓
    public static final int FinanceControlGradeStep_NextChange = 4;


    public static final int FinanceControlGradeStep_Step_One = 101;
    public static final int FinanceControlGradeStep_Step_Two = 102;
    public static final int FinanceControlGradeStep_Step_Three = 103;
    public static final int FinanceControlGradeStep_Step_Four = 104;
    public static final int FinanceControlGradeStep_Step_Five = 105;

    public static final int FinanceControlGradeStep_Step_Six = 106;
    public static final int FinanceControlGradeStep_Step_Seven = 107;
    public static final int FinanceControlGradeStep_Step_Eight = 108;
    public static final int FinanceControlGradeStep_Step_Nine = 109;

}
