package app.renlanix.actions;

import java.util.UUID;

/**
 * Button content that always renders EntryRowButtonContent; both kinds behave the same. The fourth
 * constructor argument is not stored.
 */
public final class EntryRowContent implements i8.e_2 {
    public final int kind;
    public final UUID id;
    public final UUID networkId;
    public final k6.z_2 storage;

    public EntryRowContent(UUID id, UUID networkId, k6.z_2 storage, int i, int kind) {
        this.kind = kind;
        this.id = id;
        this.networkId = networkId;
        this.storage = storage;
    }

    @Override
    public final Object g(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                m2.s_2 composer = (m2.s_2) p0;
                ((Number) p1).intValue();
                EntryRowUtils.EntryRowButtonContent(this.id, this.networkId, this.storage, composer, m2.b_2.B(1));
                break;
            default:
                m2.s_2 composer2 = (m2.s_2) p0;
                ((Number) p1).intValue();
                EntryRowUtils.EntryRowButtonContent(this.id, this.networkId, this.storage, composer2, m2.b_2.B(1));
                break;
        }
        return v7.p_2.a;
    }
}
