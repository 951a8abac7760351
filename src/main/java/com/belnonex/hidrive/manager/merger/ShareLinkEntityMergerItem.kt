/*
 * These are the commands returned by ShareLinkEntityMerger. None keeps both the cached and the
 * loaded entity, and the other commands carry one entity each. Equality is left as identity.
 */
package com.belnonex.hidrive.manager.merger

import com.belnonex.hidrive.core.api.dal.ShareLinkEntity

sealed class ShareLinkEntityMergerItem {
    class Update(val entity: ShareLinkEntity) : ShareLinkEntityMergerItem()
    class Insert(val entity: ShareLinkEntity) : ShareLinkEntityMergerItem()
    class None(val cachedEntity: ShareLinkEntity, val loadedEntity: ShareLinkEntity) : ShareLinkEntityMergerItem()
    class Delete(val entity: ShareLinkEntity) : ShareLinkEntityMergerItem()
}
