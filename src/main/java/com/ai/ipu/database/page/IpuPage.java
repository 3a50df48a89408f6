/*
 * Copies a PageHelper Page into a plain list of the current page's rows and snapshots its page
 * number, page size, total count and page count at construction. Later changes to the Page are
 * therefore not reflected here.
 */
package com.ai.ipu.database.page;

import com.github.pagehelper.Page;

import java.util.ArrayList;

/**
 * 分页结果，包装PageHelper的Page：保存当前页的记录和分页信息
 */
public class IpuPage<T> extends ArrayList<T> {
    private int pageNum;
    private int pageSize;
    private long total;
    private int pages;

    public IpuPage(Page<T> page) {
        super(page);
        this.pageNum = page.getPageNum();
        this.pageSize = page.getPageSize();
        this.total = page.getTotal();
        this.pages = page.getPages();
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotal() {
        return total;
    }

    public int getPages() {
        return pages;
    }
}
