package com.syderex.alll.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A wrong-question entry: title, content, the joined picture paths and the score.
 */
public class CtModel extends LitePalSupport {
    public long id;
    public String title;
    public String content;
    /**
     * paths holds all picture paths in one string. fs is also text.
     */
    public String paths;
    public String fs;
}
