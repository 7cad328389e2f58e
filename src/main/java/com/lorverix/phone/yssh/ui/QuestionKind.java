/*
 * Row kinds; QuestionItemView picks the avatar owner and the text colours from them.
 */
package com.lorverix.phone.yssh.ui;

public enum QuestionKind
{
    Ask,
    Answer,
    MainAsk,
    InputTopShow,
}
