package com.welvitro.filetypes;

/**
 * Describes a language: what selects it, and what parseContent needs to split its content.
 */
public final class FileTypeBase {
    /**
     * File-name extensions, without the dot.
     */
    public final String[] extensions;
    /**
     * Null where the language has none.
     */
    public final String lineComment;
    public final String blockCommentStart;
    public final String blockCommentEnd;
    /**
     * Each character here opens and closes a string or character literal.
     */
    public final String quotes;
    private final String[] statementTokens;

    public FileTypeBase(String[] extensions, String lineComment, String blockCommentStart, String blockCommentEnd, String quotes, String[] statementTokens) {
        this.extensions = extensions;
        this.lineComment = lineComment;
        this.blockCommentStart = blockCommentStart;
        this.blockCommentEnd = blockCommentEnd;
        this.quotes = quotes;
        this.statementTokens = statementTokens;
    }

    /**
     * The tokens that LineCounter counts as statements.
     */
    public String[] getStatementTokensArray() {
        return statementTokens;
    }
}
