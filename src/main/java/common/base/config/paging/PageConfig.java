/*
 * Page size shared by every paged list request.
 */
package common.base.config.paging;

public class PageConfig {
    public static final Integer PAGE_SIZE = 20;
    public static final int PAGE_COUNT = 20;
}
