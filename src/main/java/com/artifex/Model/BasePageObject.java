package com.artifex.Model;

import java.util.List;

/**
 * Root of a page's PageAssets JSON: {"pageassets": {"asset": [...]}}.
 */
public class BasePageObject {
    private PageAssets pageassets;

    public PageAssets getPageassets() {
        return pageassets;
    }

    public static class PageAssets {
        private List<PageAsset> asset;

        public List<PageAsset> getAsset() {
            return asset;
        }
    }
}
